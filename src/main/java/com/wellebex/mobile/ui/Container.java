/*
 * Adds child management to Component; implementations hold children inside an inner view.
 */
package com.wellebex.mobile.ui;

public interface Container extends Component {
	public void addComponent(Component element);
	public void addComponent(Component element, int index);
	public void removeComponent(Component element);
	public void removeAllComponent();
	public boolean containComponent(Component element);
}
