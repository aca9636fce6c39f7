/*
 * Shows an array of FAQListDto.Result entries as rows holding a question number, a question and
 * its answer. The ViewHolder looks up the three text views once per inflated row, and
 * onBindViewHolder fills them for each position. The listener passed in is only stored.
 */
package com.garlenix.seraniti.contact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlenix.seraniti.R;
import com.garlenix.service.NetWorkServiceListener;
import com.garlenix.widgets.CustomTextView;

public class FAQListAdapter extends RecyclerView.Adapter<FAQListAdapter.ViewHolder> {

    private FAQListDto.Result[]  faqListDto;
    private NetWorkServiceListener listener;
    private Context mContext;

    /**
     * The array is kept as given and must not be null, since getItemCount reads its length.
     */
    public FAQListAdapter(Context context,FAQListDto.Result[]  faqListDto,NetWorkServiceListener listener){
        mContext=context;
        this.faqListDto = faqListDto;
        this.listener = listener;

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_faq_adapter, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

            // Numbers start at 1, so position 0 shows "Q1)" and position 4 shows "Q5)".
            int QuestionNumber = position+1;
            holder.questionNumber.setText("Q" + QuestionNumber +")");
            holder.questionText.setText(faqListDto[position].getQuestion());
            holder.answer.setText(faqListDto[position].getAnswer());
    }

    @Override
    public int getItemCount() {
        // The row count is fixed by the array's length, because an array cannot grow or shrink.
        return faqListDto.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView questionNumber;
        private CustomTextView questionText;
        private CustomTextView answer;

        public ViewHolder(View itemView) {
            super(itemView);

            questionNumber = itemView.findViewById(R.id.tv_question_number);
            questionText = itemView.findViewById(R.id.tv_question_text);
            answer = itemView.findViewById(R.id.tv_answer);



        }
    }
}
