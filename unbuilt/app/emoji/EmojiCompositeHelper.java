/*
 * Bundles unrelated helpers in one class: kind marks the role, and the untyped fields first and
 * second hold whatever that role needs, cast by each method on use. Kind 1 wraps an EditText and
 * its EmojiEditTextHelper for key listeners, attributes and input connections. Kind 2 holds the
 * lower and upper insets of animation bounds, and kind 7 caches pixel sizes by key. The
 * no-argument and int constructors supply the ObjectPool that obtainIoHandler draws from, while
 * handleView, handleCode and onApplyWindowInsets expect yet other contents. Calling a method on an
 * instance built for another role fails with ClassCastException.
 */
package app.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.HandlerThread;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.recyclerview.widget.w0_2;

import emojitext.EmojiEditTextHelper;

import com.google.android.gms.internal.ads.e71;
import com.google.android.gms.internal.ads.vk;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import availability.ResourceSizeProvider;
import availability.SizeResolver;

import client.SizeKey;

import res.EmojiAttrs;

import insets.InsetsCoordinator;

import graphics.Insets2;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import config.ConfigHolder;

import emojicompat.EmojiProcessor;

import viewcompat.OnApplyWindowInsetsListener;
import viewcompat.WindowInsetsCompat;

import util.ObjectPool;
import util.PreferenceProvider;

import action.ActionCallback;
import action.ActionCallbacks;
import action.ActionDispatcher;
import action.ActionListener;
import action.ViewInfo;

// One class serving several roles; kind selects which one and what first and second hold
public final class EmojiCompositeHelper implements ActionCallback, OnApplyWindowInsetsListener {
	/**
	 * Only toString reads kind; every other method relies on the caller pairing the instance with
	 * the right methods.
	 */
	public int kind;
	public Object first;
	/**
	 * volatile because obtainIoHandler reads it outside the lock; a thread that sees it non-null
	 * also sees the fully built IoThread.
	 */
	public volatile Object second;

	public EmojiCompositeHelper()
	{
		// Delegating gives this instance an ObjectPool in first and a null second, the state
		// obtainIoHandler needs.
		this(0);
		kind = 0;
	}

	public EmojiCompositeHelper(Object first, int kind, Object second)
	{
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	/**
	 * Differs from the previous constructor only in argument order, so the overload chosen decides
	 * which object lands in first and which in second.
	 */
	public EmojiCompositeHelper(Object second, Object first, int kind)
	{
		this.kind = kind;
		this.second = second;
		this.first = first;
	}

	public static EmojiCompositeHelper create()
	{
		// Pairs two newly built vk objects under kind 6; second is the one built with a null
		// argument.
		return new EmojiCompositeHelper(new vk(null), new vk(), 6);
	}

	public EmojiCompositeHelper(EditText editText)
	{
		kind = 1;
		first = editText;
		// second holds the helper whose processor filterKeyListener, applyAttributes and
		// createInputConnection all use.
		second = new EmojiEditTextHelper(editText);
	}

	public EmojiCompositeHelper(WindowInsetsAnimation.Bounds bounds)
	{
		kind = 2;
		// Both bounds are converted once here, and toString prints them as lower and upper.
		first = Insets2.fromPlatform(bounds.getLowerBound());
		second = Insets2.fromPlatform(bounds.getUpperBound());
	}

	@Override
	public final void handleView(View view, ViewInfo viewInfo)
	{
		// second is the dispatcher; first is the callbacks object whose config holds a done flag
		// and a listener.
		ActionDispatcher dispatcher = (ActionDispatcher) second;
		// prepare runs on every call, before the done check, even when the action was already
		// handled.
		dispatcher.prepare();
		// Once done is set, later calls return here without notifying the listener.
		if (((AtomicBoolean) ((ConfigHolder) ((ActionCallbacks) first)).done).get()) {
			return;
		}
		ActionListener listener = (ActionListener) ((ConfigHolder) ((ActionCallbacks) first)).listener;
		// With no listener, done stays false, so a later call can still deliver once a listener is
		// set.
		if (listener == null)
			return;
		// done is set only after onAction returns; if it throws, done stays false.
		listener.onAction(dispatcher.target, viewInfo);
		((AtomicBoolean) ((ConfigHolder) ((ActionCallbacks) first)).done).getAndSet(true);
	}

	public final IoThread obtainIoHandler()
	{
		// The unlocked check keeps the common path cheap. The second check, under a lock shared by
		// all instances, stops two threads from both creating a thread.
		if ((IoThread) second == null) {
			synchronized (EmojiCompositeHelper.class) {
				if ((IoThread) second == null) {
					// Reuse a pooled handler thread when one is available
					IoThread ioThread = (IoThread) ((BlockingQueue) ((ObjectPool) first).queue).poll();
					if (ioThread != null) {
						// A pooled IoThread gets a fresh empty weak reference, dropping its
						// earlier referent, and is renamed.
						ioThread.reference = new WeakReference<>(null);
						Thread thread = ioThread.thread;
						// A pooled entry may have no thread; then only its reference is reset.
						if (thread != null) {
							thread.setName("ssdk_io_handler");
						}
					} else {
						// Started before wrapping, so the new IoThread holds a running thread.
						HandlerThread handlerThread = new HandlerThread("ssdk_io_handler");
						handlerThread.start();
						ioThread = new IoThread(handlerThread);
					}

					// Published last, once the thread is ready, so the unlocked check above never
					// returns a half-built value.
					second = ioThread;
				}
			}
		}

		return (IoThread) second;
	}

	public final KeyListener filterKeyListener(KeyListener keyListener1)
	{
		// NumberKeyListener instances are returned unchanged; every other listener, including
		// null, goes through the processor's wrapKeyListener.
		KeyListener keyListener =
				!(keyListener1 instanceof NumberKeyListener) ? ((EmojiProcessor) ((EmojiEditTextHelper) second).processor).wrapKeyListener(keyListener1)
															 : keyListener1;
		return keyListener;
	}

	public final void applyAttributes(AttributeSet set, int defStyleAttr)
	{
		// first is the EditText; its context resolves the emoji attributes with no default style
		// resource.
		TypedArray typedArray =
				((EditText) first).getContext().obtainStyledAttributes(set, EmojiAttrs.attrs, defStyleAttr, 0);

		boolean enabled;
		try {
			// Enabled unless the attribute at index 14 is present and false; an absent attribute
			// means enabled.
			enabled = !typedArray.hasValue(14) || typedArray.getBoolean(14, true);
		} finally {
			// recycle sits in finally, so the TypedArray is released even if reading throws.
			typedArray.recycle();
		}

		((EmojiProcessor) ((EmojiEditTextHelper) this.second).processor).setEnabled(enabled);
	}

	@Override
	public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
	{
		// Padding is rebuilt from the start, end and bottom values saved in second, not from the
		// view's current padding, so repeated passes never add an inset twice.
		InsetsCoordinator coordinator = (InsetsCoordinator) first;
		w0_2 margins = (w0_2) second;
		int initialStart = margins.a;
		int initialEnd = margins.c;
		int initialBottom = margins.d;
		coordinator.getClass();
		Insets2 systemInsets = insets.a(7);
		Insets2 imeInsets = insets.a(32);
		BottomSheetBehavior behavior = (BottomSheetBehavior) coordinator.behavior;
		behavior.w = systemInsets.top;
		// isRtl swaps which saved value feeds each side, e.g. in RTL the start padding is
		// initialEnd plus the left inset.
		boolean isRtl = e71.N(v);
		int newPaddingBottom = v.getPaddingBottom();
		int newPaddingStart = v.getPaddingLeft();
		int newPaddingEnd = v.getPaddingRight();
		// Each flag enables one side; sides whose flag is unset keep the view's current padding.
		if (behavior.o) {
			// Example: with an initial bottom of 16 and a bottom inset of 48, padding becomes 64;
			// a later pass with inset 0 gives 16 again. The inset is also stored in behavior.v.
			newPaddingBottom = (behavior.v = insets.b()) + initialBottom;
		}
		if (behavior.p) {
			newPaddingStart = (isRtl ? initialEnd : initialStart) + systemInsets.left;
		}
		if (behavior.q) {
			newPaddingEnd = (!isRtl ? initialEnd : initialStart) + systemInsets.right;
		}

		boolean paddingChanged;
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		// A margin is written only when its flag is set and its value differs. paddingChanged
		// tracks these margin writes and gates setLayoutParams, so an unchanged layout is not set
		// again.
		if (behavior.s && margin.leftMargin != systemInsets.left) {
			margin.leftMargin = systemInsets.left;
			paddingChanged = true;
		} else {
			paddingChanged = false;
		}
		if (behavior.t && margin.rightMargin != systemInsets.right) {
			margin.rightMargin = systemInsets.right;
			paddingChanged = true;
		}

		if (behavior.u && margin.topMargin != systemInsets.top) {
			margin.topMargin = systemInsets.top;
			paddingChanged = true;
		}
		if (paddingChanged) {
			v.setLayoutParams(margin);
		}
		// Top padding is kept; only start, end and bottom are recomputed.
		v.setPadding(newPaddingStart, v.getPaddingTop(), newPaddingEnd, newPaddingBottom);
		if (coordinator.applyGestureInsets) {
			behavior.m = imeInsets.bottom;
		}
		// H is called only when bottom padding or gesture insets were applied in this pass.
		if (behavior.o || coordinator.applyGestureInsets) {
			behavior.H();
		}
		return insets;
	}

	public final InputConnection createInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
		EmojiEditTextHelper helper = (EmojiEditTextHelper) this.second;
		// A null connection is returned as null instead of being wrapped.
		if (inputConnection == null) {
			helper.getClass();
			return null;
		} else {
			return ((EmojiProcessor) helper.processor).wrapInputConnection(inputConnection, editorInfo);
		}
	}

	public final int resolveSize(Context context, SizeKey sizeKey)
	{
		PreferenceProvider.checkNotNull(context);
		PreferenceProvider.checkNotNull(sizeKey);
		int key = sizeKey.getKey();
		// -1 means not cached; any cached value, including 0, returns at once.
		int dimensionPixelSize = ((SparseIntArray) this.first).get(key, -1);
		if (dimensionPixelSize != -1) {
			return dimensionPixelSize;
		} else {
			int size = ((SparseIntArray) this.first).size();
			int index = 0;

			// A larger key already cached as 0 makes this key 0 as well
			int result;
			while (true) {
				if (index >= size) {
					result = -1;
					break;
				}

				int otherKey = ((SparseIntArray) this.first).keyAt(index);
				if (otherKey > key && ((SparseIntArray) this.first).get(otherKey) == 0) {
					result = 0;
					break;
				}

				++index;
			}

			// The resolver is asked only when no larger key is cached as 0, e.g. with key 8 cached
			// as 0, an uncached key 5 becomes 0 without a lookup.
			if (result == -1) {
				result = ((SizeResolver) this.second).resolve(key, context);
			}

			((SparseIntArray) this.first).put(key, result);
			// A -1 from the resolver is stored but reads back as uncached, so that key is resolved
			// again on the next call.
			return result;
		}
	}

	@Override
	public final String toString()
	{
		switch (kind) {
			case 2:
				// Only kind 2 has its own string; every other kind falls back to Object.toString.
				return "Bounds{lower=" + (Insets2) first + " upper=" + (Insets2) second + "}";
			default:
				return super.toString();
		}
	}

	public EmojiCompositeHelper(int kind) {
		this.kind = kind;
		// Kind 3 leaves first null; every other kind gets a fresh ObjectPool.
		if(kind != 3) {
			first = new ObjectPool();
		}
	}

	/**
	 * The argument is ignored; builds a kind 7 size cache with an empty SparseIntArray and the
	 * shared ResourceSizeProvider that resolveSize falls back to.
	 */
	public EmojiCompositeHelper(Object unused) {
		ResourceSizeProvider resourceSizeProvider = ResourceSizeProvider.INSTANCE;
		this.kind = 7;
		this.first = new SparseIntArray();
		this.second = resourceSizeProvider;
	}

	/**
	 * Uses the same pairing as handleView, but passes the key code straight to the dispatcher
	 * without the prepare call or the done check.
	 */
	@Override
	public final void handleCode(int keyCode)
	{
		((ActionDispatcher) this.second).dispatch((ActionCallbacks) this.first, keyCode);
	}
}
