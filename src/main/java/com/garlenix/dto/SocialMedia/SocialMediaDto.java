package com.garlenix.dto.SocialMedia;

/**
 * Reply of get_module_data for function 23 (social media). Field names are the JSON keys
 * (YouTube, Published_By and Video_URL keep their capitals).
 */
public class SocialMediaDto {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String facebook;
        private String linkedin;
        private String twitter;
        private YouTube[] YouTube;

        public String getFacebook() {
            return facebook;
        }

        public String getLinkedin() {
            return linkedin;
        }

        public String getTwitter() {
            return twitter;
        }

        public YouTube[] getYouTube() {
            return YouTube;
        }

        /**
         * Only the first element is shown, by YoutubeVideosListActivity.
         */
        public static class YouTube {
            private Data[] data;

            public Data[] getData() {
                return data;
            }

            /**
             * Video_URL is a watch URL; the part after "=" is the video id used for the thumbnail.
             */
            public static class Data {
                private String title;
                private String Published_By;
                private String Video_URL;

                public String getTitle() {
                    return title;
                }

                public String getPublished_By() {
                    return Published_By;
                }

                public String getVideo_URL() {
                    return Video_URL;
                }
            }
        }
    }
}
