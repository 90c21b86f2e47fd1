/*
 * Binder that carries the MusicService it was constructed with.
 */
package unnamed;

import android.os.Binder;

import me.belrinia.android.data.MusicService;

public class MusicBinder extends Binder {
	public MusicBinder(MusicService service) {
		super();
		this.service = service;
	}
	
	final MusicService service;
}
