package com.garlenix.dto;

import java.io.Serializable;

/**
 * Reply of get_module_data for function 27 (testimonials). Field names are the JSON keys.
 */
public class TestimonialDto {

    private Result[] result;

    public Result[] getResult() {
        return result;
    }

    /**
     * Serializable: TestimonialsActivity hands one to TestimonialDetailsActivity in a Bundle.
     */
    public static class Result implements Serializable {
        private String name;
        private String description;
        private String image;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }
    }
}
