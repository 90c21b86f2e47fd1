/*
 * Binds pins to rows showing the pin image and the owner's avatar and name. It receives a
 * FinalBitmap loader directly and uses it for both images. Row views are kept in a PinViewHolder
 * set as the row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.belrinia.android.R;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.Pins;
import me.belrinia.android.widget.CircularImage;
import me.belrinia.android.widget.SquareImageView;

import net.tsz.afinal.FinalBitmap;

public class PinListAdapter extends BaseDataAdapter
{
  private Context context;
  private FinalBitmap bitmapLoader;
  private Pins pins;
  public PinListAdapter(Context context, Pins pins, FinalBitmap bitmapLoader)
  {
    this.pins = pins;
    this.context = context;
    this.bitmapLoader = bitmapLoader;
  }

  @Override
  public int getCount()
  {
    return this.pins.getInfo().size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.pins.getInfo().get(position);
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
      convertView = LayoutInflater.from(context).inflate(R.layout.pin_list_item, parent, false);
      PinViewHolder holder = new PinViewHolder();
      holder.pinImage = ((SquareImageView)convertView.findViewById(R.id.pin_image));
      holder.avatar = ((CircularImage)convertView.findViewById(R.id.avatar));
      holder.username = ((TextView)convertView.findViewById(R.id.username));
      holder.container = convertView.findViewById(R.id.container);
      convertView.setTag(holder);
    }
    // The tag holds the holder from inflation, whether the row is new or recycled.
    PinViewHolder holder = (PinViewHolder)convertView.getTag();
    Pin pin = (Pin)getItem(position);
    
    if (pin != null)
    {
    	// The pin image uses the "_fw554" suffix while the avatar uses "_fw236", e.g. host "h/"
    	// and key "k" give "h/k_fw554".
    	bitmapLoader.display(holder.pinImage, pin.getFile().getHost()+pin.getFile().getKey()+"_fw554");
    	
      // An avatar id of 0 or less sets the default drawable, which also clears an avatar left by
      // the row's previous pin.
      if (pin.getUser().getAvatar_id() > 0)
      {
    	  bitmapLoader.display(holder.avatar, pin.getUser().getAvatar().getHost()+pin.getUser().getAvatar().getKey()+"_fw236");
      }
      else
      {
    	  holder.avatar.setImageResource(R.drawable.default_avatar);
      }
      holder.username.setText(pin.getUser().getUsername());
    }
    return convertView;
  }
}
