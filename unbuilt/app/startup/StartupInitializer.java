/*
 * Singleton that finds Initializer classes listed in a metadata Bundle and creates each in
 * dependency order. discoverComponents keeps keys whose value matches a string resource and loads
 * them as classes, then calls initialize for each with one shared set. initialize recurses into
 * dependencies first, caches every created value in initialized, and tracks classes still in
 * progress to detect cycles.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.fragment.app.z_2;

import com.applovin.mediation.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import tracing.Tracing;

public final class StartupInitializer {
	/**
	 * volatile so threads passing the unsynchronized null check see a fully built instance.
	 */
	public static volatile StartupInitializer instance;

	public final Context context;
	public final HashSet discoveredClasses;
	public final HashMap initialized;
	public static final Object lock = new Object();

	public StartupInitializer(Context context) {
		// Keeping the application context avoids holding the caller's context.
		this.context = context.getApplicationContext();
		discoveredClasses = new HashSet<>();
		initialized = new HashMap<>();
	}

	/**
	 * The context from the first call wins; later contexts are ignored.
	 */
	public static StartupInitializer getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new StartupInitializer(context);
				}
			}
		}
		return instance;
	}

	public final void discoverComponents(Bundle bundle) {
		String startupValue = context.getString(R.string.androidx_startup);
		if (bundle != null) {
			try {
				HashSet components = new HashSet<>();
				Iterator<String> iterator = bundle.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					// Keys are class names; the null default skips entries whose value is not the
					// matching string.
					if (startupValue.equals(bundle.getString(key, null))) {
						Class component = Class.forName(key);
						// Classes that do not implement Initializer are skipped without error.
						if (Initializer.class.isAssignableFrom(component)) {
							discoveredClasses.add(component);
						}
					}
				}

				// The loop body is empty; initialize runs in the update clause, all sharing one
				// processing set.
				for (Iterator iter = discoveredClasses.iterator();
						iter.hasNext(); initialize((Class) iter.next(), components)) ;
			} catch (ClassNotFoundException e) {
				throw new z_2(e);
			}
		}
	}

	public final Object initialize(Class<?> componentClass, HashSet<Class<?>> processing) {
		// Detect cycle
		try {
			if (Tracing.isEnabled())
				Trace.beginSection(componentClass.getSimpleName());
			// If A depends on B and B on A, initialize(A) marks A, recurses into B, then back into
			// A, which is still marked, so this throws.
			if (processing.contains(componentClass))
				throw new IllegalStateException(
						String.format("Cannot initialize %s. Cycle detected.", componentClass.getName()));
			Object value;
			// Already created components return their cached value without a new instance.
			if (!initialized.containsKey(componentClass)) {
				processing.add(componentClass);
				try {
					Initializer dependency =
							(Initializer) componentClass.getDeclaredConstructor().newInstance();
					List<Class> dependencies = dependency.dependencies();
					if (!dependencies.isEmpty()) {
						for (Class clazz : dependencies) {
							if (!initialized.containsKey(clazz)) {
								initialize(clazz, processing);
							}
						}
					}
					// Runs only after every dependency has been created and cached.
					value = dependency.create(context);
					processing.remove(componentClass);
					initialized.put(componentClass, value);
				} catch (Throwable throwable) {
					// Any failure, including a cycle found in a nested call, is rethrown wrapped.
					throw new z_2(throwable);
				}
			} else {
				value = initialized.get(componentClass);
			}
			return value;
		} finally {
			Trace.endSection();
		}
	}
}
