package unnamed;

/**
 * The answers of a revisit questionnaire as its web page hands them over: the question keys and
 * the chosen values, each as one text.
 */
public class RevisitAnswer {

    private final String answerKey;
    private final String answerValue;

    public RevisitAnswer(String answerKey, String answerValue) {
        this.answerKey = answerKey;
        this.answerValue = answerValue;
    }

    public String getAnswerKey() {
        return answerKey;
    }

    public String getAnswerValue() {
        return answerValue;
    }
}
