package com.garlenix.dto;

import java.io.Serializable;

/**
 * Reply of get_module_data for function 13 (services): categories, each with its services. Field
 * names are the JSON keys.
 */
public class ServicesDto {

    private Result[] result;

    public Result[] getResult() {
        return result;
    }

    public static class Result {
        private String title;
        private String image;
        private Content[] content;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public Content[] getContent() {
            return content;
        }

        /**
         * Serializable: the service screens hand these on in a Bundle, singly and in an ArrayList.
         */
        public static class Content implements Serializable {
            private String title;
            private String description;
            private String image;

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
