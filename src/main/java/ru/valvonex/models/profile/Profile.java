/*
 * Profile model extending User with a current flag, a nick and a kind, each filled from its JSON
 * key by @Value. Equality and hashing extend User's with these three fields plus the inherited
 * properties.
 */
package ru.valvonex.models.profile;

import ru.valvonex.models.user.User;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ObjectUtils;

public final class Profile extends User {
	private static final String CURRENT = "current";
	private static final String NICK = "nick";
	private static final String KIND = "kind";

	@Value(jsonKey = CURRENT)
	public boolean current;

	@Value(jsonKey = NICK)
	public String nick;

	@Value(fieldIsEnum = true, jsonKey = KIND)
	public ProfileType kind;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		Profile profile = (Profile) o;
		return current == profile.current && kind == profile.kind
				&& ObjectUtils.equals(nick, profile.nick)
				&& ObjectUtils.equals(properties, profile.properties);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Booleans add 1 or 0. With a super hash of 7 and current true, this step gives 31*7+1 =
		// 218 before kind, nick and properties are folded in.
		result = 31 * result + (current ? 1 : 0);
		result = 31 * result + (kind != null ? kind.hashCode() : 0);
		result = 31 * result + (nick != null ? nick.hashCode() : 0);
		result = 31 * result + (properties != null ? properties.hashCode() : 0);
		return result;
	}

	public Boolean isMaster() {
		return id == master_uid;
	}

    public boolean isChild() {
        // A null kind gives false, the same as any kind other than CHILD.
        return kind == ProfileType.CHILD;
    }
}
