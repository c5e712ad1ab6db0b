/*
 * Declares nothing, so an instance holds no information beyond its type.
 */
package ua.solletec.olltv.event;

public class TaskIsRemovedEvent {
}
