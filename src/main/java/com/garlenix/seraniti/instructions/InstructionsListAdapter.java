/*
 * Binds a mixed list of Instruction and CustomInstruction objects to rows that show a title and
 * one preview line, and reports taps back by position through onClickListener. A standard
 * instruction previews its first before line and a custom one its first detail line, so each entry
 * needs at least one line in that list.
 */
package com.garlenix.seraniti.instructions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlenix.seraniti.R;

import java.util.ArrayList;

public class InstructionsListAdapter extends RecyclerView.Adapter<InstructionsListAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Object> listData;
    private InstructionsListAdapter.onClickListener listener;

    public InstructionsListAdapter(Context context, ArrayList<Object> instructionsListDto, InstructionsListAdapter.onClickListener listner) {
        this.mContext = context;
        // The list is kept by reference, not copied, so the adapter reads the same entries the
        // activity holds.
        this.listData = instructionsListDto;
        this.listener = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.instruction_list_adapter, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        Object object = listData.get(position);
        // Anything that isn't an Instruction is cast to CustomInstruction, so the list must hold
        // only these two types.
        if (object instanceof Instruction) {

            Instruction instruction = (Instruction) object;
            holder.tv_instruction_details.setText(instruction.getBefore().get(0));
            holder.tv_instruction_title.setText(instruction.getTitle());

        } else {

            CustomInstruction customInstruction = (CustomInstruction) object;
            holder.tv_instruction_details.setText(customInstruction.getDetails().get(0));
            holder.tv_instruction_title.setText(customInstruction.getTitle());
        }

        // A new listener is set on each bind and captures the position bound here.
        // InstructionListActivity uses that position as an index into its own list.
        holder.rl_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemSelected(position);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_instruction_details;
        TextView tv_instruction_title;
        RelativeLayout rl_text;


        public ViewHolder(View itemView) {
            super(itemView);

            tv_instruction_details = itemView.findViewById(R.id.tv_instruction_details);

            tv_instruction_title = itemView.findViewById(R.id.tv_instruction_title);
            rl_text = itemView.findViewById(R.id.rl_text);

        }

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * The hosting screen implements this to learn which row was tapped.
     */
    public interface onClickListener {
        void itemSelected(int selectedItemPos);
    }


}
