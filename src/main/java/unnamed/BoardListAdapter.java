/*
 * Binds a list of boards to list rows, each showing a cover from the board's first pin, the title
 * and the pin count. A new row gets a BoardViewHolder as its tag, so a recycled row only needs its
 * data bound again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.belrinia.android.R;
import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.domain.Board;
import me.belrinia.android.domain.Boards;

public class BoardListAdapter extends BaseDataAdapter
{
  private Boards boards;
  private Context context;
  private BelriniaApplication app;

  public BoardListAdapter(Context context, Boards boards, BelriniaApplication app)
  {
    this.boards = boards;
    this.context = context;
    this.app = app;
  }
  
  @Override
  public int getCount()
  {
    return this.boards.getInfo().size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.boards.getInfo().get(position);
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
      // Only a fresh row pays for inflation and the three findViewById lookups; the holder set as
      // tag carries those views to later calls that pass this view back.
      convertView = LayoutInflater.from(context).inflate(R.layout.board_list_item, null);
      BoardViewHolder boardViewHolder = new BoardViewHolder();
      boardViewHolder.icon = ((ImageView)convertView.findViewById(R.id.board_cover));
      boardViewHolder.title = ((TextView)convertView.findViewById(R.id.title));
      boardViewHolder.pinCount = ((TextView)convertView.findViewById(R.id.pin_count));
      convertView.setTag(boardViewHolder);
    }
    
    BoardViewHolder holder = (BoardViewHolder)convertView.getTag();
    Board board = (Board)getItem(position);
    if (board != null) {
    	
    if (board.getPins().size() > 0) {
    	// The cover address is the first pin's file host, then its key, then the suffix "_fw236",
    	// e.g. host "h/" and key "abc" give "h/abc_fw236"; a board with no pins skips this load.
    	app.getBitmap().display(holder.icon, board.getPins().get(0).getFile().getHost()+board.getPins().get(0).getFile().getKey()+"_fw236");
    }
    holder.title.setText(board.getTitle());
    // The board_pin_count string resource serves as a format pattern, and String.format fills the
    // pin count into it.
    holder.pinCount.setText(String.format(context.getResources().getString(R.string.board_pin_count), board.getPin_count()));
    }
    return convertView;
  }
}
