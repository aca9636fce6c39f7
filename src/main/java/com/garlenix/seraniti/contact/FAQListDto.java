package com.garlenix.seraniti.contact;

/**
 * Reply of faq_list. Field names are the JSON keys.
 */
public class FAQListDto {

    private Result[] result;

    public Result[] getResult() {
        return result;
    }

    public static class Result {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
