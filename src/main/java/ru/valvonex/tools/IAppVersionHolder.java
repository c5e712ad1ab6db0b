package ru.valvonex.tools;

/**
 * Something that knows which app versions to call the API with.
 */
public interface IAppVersionHolder {

    int getActualAppVersion();

    /**
     * The version for the children's section; null when the server gave none.
     */
    Integer getKidsAppVersion();

    /**
     * A version a developer forced; null normally.
     */
    Integer getDeveloperAppVersion();
}
