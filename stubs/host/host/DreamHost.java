/*
 * Stand-in for the system's dream manager (the "dreams" service). Robolectric serves no dream manager, so
 * a DreamService can never be attached. This starts a dream the way the system does: it binds the service,
 * calls attach on the binder the service returns, and when the service asks for its window
 * (IDreamManager.startDreamActivity) it starts the DreamActivity named in that request and makes it
 * visible; the dream then gets onAttachedToWindow and onDreamingStarted from the framework's own code.
 * finishSelf (the dream ends itself) closes that activity and the service.
 */
package host;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

public final class DreamHost<T extends DreamService> {
	private final ServiceController<T> myService;
	private ActivityController<DreamActivity> myWindow;
	private boolean myIsFinished;

	private DreamHost(Class<T> dreamClass) {
		myService = Robolectric.buildService(dreamClass, new Intent(DreamService.SERVICE_INTERFACE));
	}

	/** Creates, binds and attaches the dream, on the main thread; returns when it is dreaming. */
	public static <T extends DreamService> DreamHost<T> start(Class<T> dreamClass) throws Exception {
		DreamHost<T> host = new DreamHost<>(dreamClass);
		host.attach();
		return host;
	}

	public T getDream() {
		return myService.get();
	}

	/** True after the dream has ended itself (finish) or was stopped. */
	public boolean isFinished() {
		return myIsFinished;
	}

	private void attach() throws Exception {
		T dream = myService.create().get();
		IDreamManager manager = (IDreamManager) Proxy.newProxyInstance(IDreamManager.class.getClassLoader(),
			new Class<?>[] {IDreamManager.class}, (proxy, method, args) -> {
				switch (method.getName()) {
					case "startDreamActivity":
						myWindow = Robolectric.buildActivity(DreamActivity.class, (Intent) args[0]);
						myWindow.setup();
						return null;
					case "finishSelf":
						stop();
						return null;
					case "isDreaming":
					case "isDreamingOrInPreview":
						return !myIsFinished;
					case "canStartDreaming":
						return true;
				}
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			});
		Field field = DreamService.class.getDeclaredField("mDreamManager");
		field.setAccessible(true);
		field.set(dream, manager);

		IBinder binder = dream.onBind(new Intent(DreamService.SERVICE_INTERFACE));
		IDreamService service = IDreamService.Stub.asInterface(binder);
		service.attach(new Binder(), false, false, new IRemoteCallback.Stub() {
			@Override
			public void sendResult(Bundle data) {
			}
		});
		ShadowLooper.shadowMainLooper().idle();
	}

	/** Ends the dream as the system does when the user wakes the device (on the main looper's next turn). */
	public void stop() {
		if (myIsFinished) return;
		myIsFinished = true;
		Runnable r = () -> {
			if (myWindow != null) {
				myWindow.pause().stop().destroy();
			}
			myService.destroy();
		};
		// finishSelf comes from inside a dream callback: the dream ends after that callback returns.
		new Handler(Looper.getMainLooper()).post(r);
	}
}
