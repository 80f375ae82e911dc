package unnamed;

/**
 * The revisit questionnaire page as the questionnaire's web page drives it: fetch the questions,
 * submit the answers, give up.
 */
public interface RevisitController {

    void reqRevisitQuestions();

    void submitRevisit(RevisitAnswer answer);

    void cancelRevisit();
}
