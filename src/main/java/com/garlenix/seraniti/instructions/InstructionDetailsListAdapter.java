/*
 * Fills a RecyclerView with one row per instruction line, inflating item_instruction_details_row
 * and writing the string into tv_instruction_detail. The list is kept by reference, so the
 * caller's changes show once the adapter is notified.
 */
package com.garlenix.seraniti.instructions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlenix.seraniti.R;

import java.util.List;

/**
 * Shows one instruction line per row: the Before or After lines of an Instruction, or the
 * details of a CustomInstruction.
 */
public class InstructionDetailsListAdapter extends RecyclerView.Adapter<InstructionDetailsListAdapter.ViewHolder> {

    private Context mContext;
    private List<String> listData;

    public InstructionDetailsListAdapter(Context context, List<String> instructions) {
        this.mContext = context;
        // The list is kept as given, not copied, and must not be null, because getItemCount calls
        // size() on it.
        this.listData = instructions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_instruction_details_row, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes listData directly, one string per row.
        holder.tv_instruction_detail.setText(listData.get(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_instruction_detail;

        public ViewHolder(View itemView) {
            super(itemView);
            // The text view is found once for each holder and reused whenever the row is bound
            // again.
            tv_instruction_detail = itemView.findViewById(R.id.tv_instruction_detail);
        }

    }

    @Override
    public int getItemCount() {
        // The row count tracks the list's current size.
        return listData.size();
    }

}
