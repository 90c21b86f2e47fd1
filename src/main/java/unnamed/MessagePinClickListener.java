/*
 * Opens the pin screen for a message's pin when its thumbnail is tapped.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import me.belrinia.android.domain.Message;
import me.belrinia.android.ui.ActivityPin;

class MessagePinClickListener
  implements View.OnClickListener
{
  final MessageListAdapter adapter;
  private final Message message;

  MessagePinClickListener(MessageListAdapter adapter, Message message)
  {
    this.adapter = adapter;
    this.message = message;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.adapter.context, ActivityPin.class);
    // The pin object itself is passed as the "pin" extra, so its type must be one that an Intent
    // extra can carry.
    intent.putExtra("pin", message.getPin());
    this.adapter.context.startActivity(intent);
  }
}
