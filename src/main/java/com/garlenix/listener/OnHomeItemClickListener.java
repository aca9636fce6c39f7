/*
 * Callback for a home menu tap that passes the chosen HomeItemDto to the implementer.
 */
package com.garlenix.listener;

import com.garlenix.dto.HomeItemDto;

public interface OnHomeItemClickListener {

    void homeItemClick(HomeItemDto homeMenuItem);
}
