package app.event;

/**
 * Posted on the EventBus when the user's purchase removes the ads.
 */
public class RemoveAdEvent {
}
