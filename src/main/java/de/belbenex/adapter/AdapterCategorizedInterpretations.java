package de.belbenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.Interpretation;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemHeadline;

import java.util.ArrayList;

/**
 * Items are ItemHeadline (type 0) or Interpretation (type 2). getType drives both the holder
 * choice and the cast when binding.
 */
public class AdapterCategorizedInterpretations extends RecyclerView.Adapter{

    // Context used inside of the adapter, e.g. Colors, Layoutinflator, ...
    private Context context;

    // Variable to contain all ListItems
    private ArrayList<ItemChartList> objects;

    /**
     * Constructor of the class
     * @param context: Context of the Application
     * @param objects: Objects to show in the RecyclerView
     */
    public AdapterCategorizedInterpretations (Context context, ArrayList<ItemChartList> objects)
    {
        this.context = context;
        // Held by reference, not copied. Caller changes appear only after a notify call.
        this.objects = objects;
    }

    /**
     * Creates the viewholder for the used layout
     * @param parent: The parent view group
     * @param viewType: The type of the instantiated layout-file
     * @return RecyclerView.ViewHolder: The inflated view-holder for the used layout, null for unknown types
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only types 0 and 2 get a holder. onBindViewHolder likewise binds nothing for other
        // types.
        switch (viewType){
            // headline
            case 0:
                viewHolder = new HolderHeadline(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.util_headline_bold, parent, false));
                break;

            // subline with arrow
            case 2:
                viewHolder = new HolderSubline(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.util_subline_with_arrow, parent, false));
                break;

            default:
                viewHolder =null;
        }
        return viewHolder;
    }

    /**
     * Binds the layout with the value for displaying
     * @param holder: The instantiated altered view-holder
     * @param position: Actual position in the list / RecyclerView
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemChartList item = objects.get(position);
        switch (item.getType()){
            // The casts rely on type 0 items being ItemHeadline and type 2 items being
            // Interpretation. A mismatch throws ClassCastException.
            case 0:
                ((HolderHeadline)holder).bindValues(((ItemHeadline) item).getText());
                break;

            case 2:
                ((HolderSubline)holder).bindValues(((Interpretation) item), context);
                break;
        }
    }

    /**
     * Returns the number of items in the adapter
     * @return int size of the objects list
     */
    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Returns the type of the used layout
     * @param position: Position of the item in the list / RecyclerView
     * @return Id of the used layout
     */
    @Override
    public int getItemViewType(int position) {
        return objects.get(position).getType();
    }
}
