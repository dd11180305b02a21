package feedback;

/**
 * Receives the text the user typed in the feedback dialog.
 */
public interface FeedbackCallback {
    void startFeedback(String content);
}
