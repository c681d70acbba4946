/*
 * Keeps a stack of screens inside an ActivityGroup and shows only the top one in the container
 * that subclasses return from getMainView. Each screen is either a child activity started through
 * the LocalActivityManager under a string tag, or a plain View. addView clears the container,
 * shows the new screen and pushes an element, first dropping any older element with the same tag.
 * pop and back change the stack, destroy activities by tag and redraw the container from the
 * element's intent or view. onCreate must run before any other call, because it creates the stack.
 */
package com.wellebex.mobile.page;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Iterator;
import java.util.Stack;
import java.util.UUID;

public abstract class ActivityStack extends ActivityGroup {
	/**
	 * The top element is the screen on display; each element holds a tag plus either an intent or
	 * a view.
	 */
	public Stack<StackElement> stack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stack = new Stack<StackElement>();
	}

	public abstract ViewGroup getMainView();

	/* 添加activity */
	public View addView(Intent intent) {
		String tag = UUID.randomUUID().toString();
		return addView(tag, intent);
	}

	public View addView(String tag, Intent intent) {
		getMainView().removeAllViews();
		// The tag is the activity id in the LocalActivityManager; pop, back and removeView later
		// pass it to destroyActivity or startActivity. FLAG_ACTIVITY_CLEAR_TOP is added to the
		// caller's own intent, so the stored element keeps the flag.
		View view = getLocalActivityManager().startActivity(tag, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		getMainView().addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		getMainView().requestFocus();

		// An older element with the same tag is removed before the new one is pushed, so that tag
		// moves to the top instead of being listed twice.
		StackElement mElement = findElement(tag);
		if (mElement != null) {
			stack.remove(mElement);
		}
		StackElement element = new StackElement(tag, null, intent);
		stack.add(element);
		return view;
	}

	/* 添加View,如果相同view实例存在，则不重复加入 */
	@Deprecated
	public View addView(View view, boolean allowmulti) {
		String tag = UUID.randomUUID().toString();
		return addView(tag, view, allowmulti);
	}

	public View addView(String tag, View view, boolean allowmulti) {
		// When allowmulti is false and the view is already a child of the container, the container
		// and the stack stay as they are and the view is just returned.
		if (allowmulti || getMainView().indexOfChild(view) == -1) {
			getMainView().removeAllViews();
			getMainView().addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			getMainView().requestFocus();

			StackElement mElement = findElement(tag);
			if (mElement != null) {
				stack.remove(mElement);
			}
			// Having no intent, this element is redrawn by re-adding this same view instance
			// rather than by restarting an activity.
			StackElement element = new StackElement(tag, view);
			stack.add(element);
		}

		return view;

	}

	@Deprecated
	public View addView(View view) {
		return addView(view, false);
	}

	public View addView(String tag, View view) {
		return addView(tag, view, false);
	}

	/* 移除view */
	public void removeView(String tag) {
		StackElement element = findElement(tag);
		if (element != null) {
			// Only the activity record and the stack change; the container is not redrawn here.
			getLocalActivityManager().destroyActivity(element.getTag(), true);
			stack.remove(element);
		}
	}

	/* 退出返回上一view */
	public int pop() {

		// Example: with three elements the top activity is destroyed, the second is redrawn and 2
		// is returned; with one element it is only redrawn and 1 is returned; with none, 0 is
		// returned.
		int size = stack.size();
		if (size != 0) {
			StackElement element = null;

			if (size > 1) {
				StackElement mElement = stack.pop();
				getLocalActivityManager().destroyActivity(mElement.getTag(), true);
				element = stack.peek();
			} else if (size == 1) {
				element = stack.peek();
			}

			if (element != null) {
				getMainView().removeAllViews();
				// An intent element is started again under its tag to get its decor view; a view
				// element re-adds the stored instance.
				if (element.getIntent() != null)
					getMainView().addView(getLocalActivityManager().startActivity(element.getTag(), element.getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
				else
					getMainView().addView(element.getView());
				getMainView().requestFocus();
			}
		}

		return stack.size();
	}

	/* 返回到某个View */
	public void back(String tag) {
		int size = stack.size();

		if (size != 0) {
			StackElement element = findElement(tag);
			if (element != null) {
				StackElement peek = stack.peek();
				// Nothing happens if the tag is missing or already on top.
				if (peek == null || peek.getTag() == null || !peek.getTag().equals(tag)) { 

					// Example: for stack A,B,C, back("A") pops and destroys C, moves A to the top
					// and shows it, leaving B,A.
					if (size != 1) {
						if (size > 1) {
							StackElement mElement = stack.pop();
							if (mElement != null) {
								getLocalActivityManager().destroyActivity(mElement.getTag(), true);
							}
						}
						stack.remove(element);

						getMainView().removeAllViews();
						if (element.getIntent() != null)
							getMainView().addView(getLocalActivityManager().startActivity(element.getTag(), element.getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
						else
							getMainView().addView(element.getView());
						getMainView().requestFocus();

						stack.add(element);
					}

				}
			}
		}
	}

	/* 清除所有的view，除了最底下那个 */
	public void clearStack() {
		// All but the bottom element are popped without destroying their activities or redrawing
		// the container; for example, four elements lead to three pops.
		int size = stack.size();
		if (size > 1) {
			for (int i = 0; i < size - 1; i++) {
				stack.pop();
			}
		}
	}

	/* 清楚所有view */
	public void clearAll() {
		// The size is read once, because each pop shrinks the stack; each popped tag's activity is
		// destroyed, but the container keeps its views.
		int size = stack.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				StackElement element = stack.pop();
				if (element != null) {
					getLocalActivityManager().destroyActivity(element.getTag(), true);
				}
			}
		}
	}

	/**
	 * Scans from the bottom and returns the first element whose tag equals the argument, or null;
	 * a null tag never matches.
	 */
	private StackElement findElement(String tag) {
		StackElement mElement = null;
		Iterator<StackElement> eit = stack.iterator();
		while (eit.hasNext()) {
			StackElement el = (StackElement) eit.next();
			if (el != null && el.getTag() != null && el.getTag().equals(tag)) {
				mElement = el;
				break;
			}
		}
		return mElement;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
