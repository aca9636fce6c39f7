package com.garlenix.seraniti.result;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlenix.dto.Result.ResultsDto;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.socialMedia.WebViewActivity;
import com.garlenix.service.NetWorkServiceListener;
import com.garlenix.widgets.CustomTextView;

/**
 * Shows each result's title and date. Tapping a row opens the result's link in WebViewActivity,
 * titled by the result.
 */
public class ResultsListAdapter extends RecyclerView.Adapter<ResultsListAdapter.ViewHolder> {

    private Context mContext;
    private ResultsDto[] resultsDto;

    /**
     * listener is the calling screen, taken as FAQListAdapter takes it; the rows send no request,
     * so it is not kept. The array must not be null, because getItemCount reads its length.
     */
    public ResultsListAdapter(Context context, NetWorkServiceListener listener, ResultsDto[] resultsDto) {
        this.mContext = context;
        this.resultsDto = resultsDto;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_result_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ResultsDto result = resultsDto[position];
        holder.title.setText(result.getTitle());
        holder.date.setText(result.getDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("Title", result.getTitle());
                intent.putExtra("URL", result.getLink());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resultsDto.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView title;
        private CustomTextView date;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_result_title);
            date = itemView.findViewById(R.id.tv_result_date);
        }
    }
}
