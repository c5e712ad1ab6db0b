/*
 * Declares an empty class with no state or behaviour; only its type is available to code that uses
 * it.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

public class ChannelUpdateEvent {
}
