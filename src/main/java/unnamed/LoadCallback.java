package unnamed;

import android.os.Bundle;
import android.os.Message;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Reports one request's result to the adapter's handler by sending the Message given at
 * construction, so each instance serves one request.
 */
class LoadCallback extends AjaxCallBack<Object>
{
  final BaseDataAdapter adapter;
  private final Message message;
  private final Bundle bundle;
  LoadCallback(BaseDataAdapter adapter, Message message, Bundle bundle)
  {
    this.adapter = adapter;
    this.message = message;
    this.bundle = bundle;
  }
  
  // what = 2 reports a failure, the error text goes in the bundle
  @Override
  public void onFailure(Throwable t, int errorNo, String strMsg)
  {
	this.message.what = 2;
	this.bundle.putString("error", strMsg);
	this.message.setData(this.bundle);
    this.adapter.handler.sendMessage(this.message);
	super.onFailure(t, errorNo, strMsg);
  }

  @Override
  public void onLoading(long count, long current)
  {
	super.onLoading(count, current);
  }

  @Override
  public void onStart()
  {
	super.onStart();
  }

  // what = 1 reports a success, the response text is kept on the adapter
  @Override
  public void onSuccess(Object t)
  {
	this.message.what = 1;
	// Stored before the message is sent, so the handler can read it when what = 1 arrives.
	this.adapter.result = t.toString();
	this.message.setData(this.bundle);
    this.adapter.handler.sendMessage(this.message);
    super.onSuccess(t);
  }
}
