/*
 * Binds tags to rows showing the tag name and up to three thumbnails from the tag's first pins.
 * The rows come from the Tags object's getOther_tags list, not from a getInfo list as in the other
 * adapters.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.belrinia.android.R;
import me.belrinia.android.domain.Tag;
import me.belrinia.android.domain.Tags;
import me.belrinia.android.widget.SquareImageView;

import net.tsz.afinal.FinalBitmap;

public class TagListAdapter extends BaseDataAdapter
{
  private Context context;
  private FinalBitmap bitmapLoader;
  private Tags tags;

  public TagListAdapter(Context context, FinalBitmap bitmapLoader, Tags tags)
  {
    this.tags = tags;
    this.context = context;
    this.bitmapLoader = bitmapLoader;
  }

  @Override
  public int getCount()
  {
    return tags.getOther_tags().size();
  }

  @Override
  public Object getItem(int position)
  {
    return tags.getOther_tags().get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      convertView = LayoutInflater.from(context).inflate(R.layout.tag_list_item, parent, false);
      TagViewHolder holder = new TagViewHolder(this);
      holder.pin1 = ((SquareImageView)convertView.findViewById(R.id.tag_pin1));
      holder.pin2 = ((SquareImageView)convertView.findViewById(R.id.tag_pin2));
      holder.pin3 = ((SquareImageView)convertView.findViewById(R.id.tag_pin3));
      holder.tagName = ((TextView)convertView.findViewById(R.id.tag_name));
      convertView.setTag(holder);
    }
    // Each row, new or recycled, carries its holder as its tag.
    TagViewHolder holder = (TagViewHolder)convertView.getTag();
    Tag tag = (Tag)getItem(position);
    
    
    if (tag != null) {
    	
      // A null pin list skips all three image slots, and only the name is set below.
      if (tag.getPins() != null) {
    	  // The first slot is never hidden. It shows the first pin's image when that pin exists
    	  // with a file id above 0, and the tag_default drawable otherwise.
    	  if ((tag.getPins().size() > 0) && (tag.getPins().get(0).getFile_id() > 0L)) {
    		  bitmapLoader.display(holder.pin1, tag.getPins().get(0).getFile().getHost()+tag.getPins().get(0).getFile().getKey()+"_fw236");
    	  }
    	  else {
    		  holder.pin1.setImageResource(R.drawable.tag_default);
    	  }
    	  
    	  // Slots two and three are shown only when the list has that many pins and that pin has a
    	  // positive file id. For example, two pins where the second has file id 0 leave only the
    	  // first slot visible.
    	  if ((tag.getPins().size() > 1) && (tag.getPins().get(1).getFile_id() > 0L)) {
    		  holder.pin2.setVisibility(View.VISIBLE);
    		  bitmapLoader.display(holder.pin2, tag.getPins().get(1).getFile().getHost()+tag.getPins().get(1).getFile().getKey()+"_fw236");
    	  }
    	  else {
    		  holder.pin2.setVisibility(View.GONE);
    	  }
    	  
    	  if ((tag.getPins().size() > 2) && (tag.getPins().get(2).getFile_id() > 0L)) {
    		  holder.pin3.setVisibility(View.VISIBLE);
    		  bitmapLoader.display(holder.pin3, tag.getPins().get(2).getFile().getHost()+tag.getPins().get(2).getFile().getKey()+"_fw236");
    	  }
    	  else {
    		  holder.pin3.setVisibility(View.GONE);
    	  }
      }

      holder.tagName.setText(tag.getTag_name());
    }
    return convertView;
	}
}
