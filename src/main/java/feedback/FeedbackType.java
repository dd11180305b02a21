package feedback;

/**
 * What a feedback message is about.
 */
public class FeedbackType {
    public enum Kind {
        Suggest
    }
}
