/*
 * An empty marker event; its type alone is the message.
 */
package ua.solletec.olltv.player.bus.events;

public class PlayerLaunchCancelledEvent
{
}
