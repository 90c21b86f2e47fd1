/*
 * Binds a list of filters to rows with an icon, a name and a check box. The check state comes from
 * a static map keyed by row position, so the map is shared by every instance of the adapter and
 * outlives any single one. Icons come from a drawable, a local file or the app's remote loader,
 * depending on whether the filter is downloaded and on its type.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;
import me.belrinia.android.domain.Filter;
import me.belrinia.android.domain.Filters;

@SuppressLint("UseSparseArrays")
public class FilterListAdapter extends BaseAdapter {

	/**
	 * Maps a position to its checked flag. getView reads it for every bound row, so an entry must
	 * exist for each position before that row is shown.
	 */
	private static HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	private Context context;
	private Filters filters;
	private BelriniaApplication app;
	public FilterListAdapter(Context context, Filters filters, BelriniaApplication app) {
		this.filters = filters;
		this.context = context;
		this.app = app;
	}
    public static HashMap<Integer, Boolean> getCheckedMap()
    {
      return checkedMap;
    }

    public Filter getFilter(int position) {
    	 return this.filters.getInfo().get(position);
    }
	
    @Override
    public int getCount()
    {
      return this.filters.getInfo().size();
    }

    @Override
    public Object getItem(int position)
    {
      return getFilter(position);
    }

    @Override
    public long getItemId(int position)
    {
      // The id is the position itself, e.g. row 3 has id 3.
      return position;
    }
	
    @Override
    public View getView(int position, View convertView, final ViewGroup parent)
    {
    	FilterViewHolder filterViewHolder;
	    if (convertView == null) {
	         convertView = LayoutInflater.from(this.context).inflate(R.layout.filter_list_item, null);
	         filterViewHolder = new FilterViewHolder(this);
	         
	         filterViewHolder.icon = ((ImageView)convertView.findViewById(R.id.icon));
	         filterViewHolder.badge = ((ImageView)convertView.findViewById(R.id.like_badge));
	         filterViewHolder.checkBox = ((CheckBox)convertView.findViewById(R.id.checkbox));
			 filterViewHolder.name = ((TextView)convertView.findViewById(R.id.filter_name));
			 convertView.setTag(filterViewHolder);
	    }
	    else {
	    	// A recycled row already carries the holder that was set when it was inflated.
	    	filterViewHolder = (FilterViewHolder)convertView.getTag();
	    }
	         
	    final Filter filter = this.getFilter(position);
	    if (filter != null) {
	    	
	    	// downloaded filters: built-in types use a drawable, the others a local bitmap
	    	if (filter.getFilter_is_down() == 1) {
	        	if (filter.getFilter_type() == 1 || filter.getFilter_type() == 11){
	        		filterViewHolder.icon.setImageResource(filter.getFilter_icon_drawable());
	        	}else{
	        		filterViewHolder.icon.setImageBitmap(ImageUtils.decodeLocalBitmap(filter.getFilter_icon_path()));
	        	}
	        }
	        else {
	            // Filters whose down flag is not 1 go through the app's bitmap loader, with the
	            // icon path as the address.
	            app.getBitmap().display(filterViewHolder.icon, filter.getFilter_icon_path());
	        }
	    	filterViewHolder.name.setText(filter.getFilter_name());
	    	filterViewHolder.checkBox.setChecked(getCheckedMap().get(position));
	    }
    
      return convertView;
     
    }

}
