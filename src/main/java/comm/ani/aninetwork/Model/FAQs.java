/*
 * A question and answer pair with an id, filled through setters and read back through getQuestion
 * and getAnswer.
 */
package comm.ani.aninetwork.Model;

public class FAQs {

    String id, question, answer;

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
