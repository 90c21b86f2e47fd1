/*
 * Binder that carries the service it was created with and adds no methods of its own.
 */
package unnamed;

import android.os.Binder;

import me.belrinia.android.BaseService;

public class ServiceBinder extends Binder{

	final BaseService service;

	public ServiceBinder(BaseService service) {
		this.service= service;
	}
	
}
