/*
 * Multiple-choice question holding the question text, four options labelled A to D and the answer
 * string. All are set once by the constructor and are read only through getters.
 */
package com.alvifen.dubai.app.gcm.ae.DataSetClasses;

public class QuestionsData {
    private String question,optA,optB,optC,optD,answer;

    /**
     * Nothing here checks that the answer matches one of the options.
     */
    public QuestionsData(String ques,String opta,String optb,String optc,String optd,String answer){
        this.question=ques;
        this.optA=opta;
        this.optB=optb;
        this.optC=optc;
        this.optD=optd;
        this.answer=answer;
    }
    public String getQuestion(){
        return question;
    }

    public String getOptionA() {
        return optA;
    }

    public String getOptionB() {
        return optB;
    }

    public String getOptionC() {
        return optC;
    }

    public String getOptionD() {
        return optD;
    }

    public String getAnswer() {
        return answer;
    }
}
