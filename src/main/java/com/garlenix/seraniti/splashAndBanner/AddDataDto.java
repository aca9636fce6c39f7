package com.garlenix.seraniti.splashAndBanner;

import java.util.List;

/**
 * Reply of get_module_data for functions 30 (splash ads) and 31 (banner ads).
 */
public class AddDataDto {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
