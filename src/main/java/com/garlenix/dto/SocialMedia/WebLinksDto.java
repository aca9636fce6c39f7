package com.garlenix.dto.SocialMedia;

/**
 * Reply of get_module_data for function 24 (web links). Field names are the JSON keys.
 */
public class WebLinksDto {

    private Result[] result;

    public Result[] getResult() {
        return result;
    }

    public static class Result {
        private String description;
        private String link;

        public String getDescription() {
            return description;
        }

        public String getLink() {
            return link;
        }
    }
}
