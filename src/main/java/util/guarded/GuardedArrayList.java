/*
 * Provides an ArrayList whose overridden mutators first call the abstract checkModifiable hook, so
 * a subclass can refuse a change by throwing. Each override runs the check and then delegates to
 * the matching ArrayList method.
 */
package util.guarded;

import java.util.ArrayList;
import java.util.Collection;

public abstract class GuardedArrayList<E> extends ArrayList<E> {
	
	/**
	 * The capacity only presizes the backing array; the list starts empty.
	 */
	public GuardedArrayList(int initialCapacity) {
		super(initialCapacity);
	}

	// Called before every modification of the list.
	public abstract void checkModifiable();
	
	@Override
	public boolean add(E element) {
		// The check runs before super, so if it throws the exception propagates and the list is
		// left unchanged; the same order holds in every override below.
		this.checkModifiable();
		return super.add(element);
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		this.checkModifiable();
		return super.addAll(collection);
	}

	@Override
	public void clear() {
		this.checkModifiable();
		super.clear();
	}

	@Override
	public E remove(int index) {
		this.checkModifiable();
		return super.remove(index);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		this.checkModifiable();
		return super.removeAll(collection);
	}

	@Override
	protected void removeRange(int start, int end) {
		// Range removal is guarded too, so a subclass calling removeRange still passes through the
		// check.
		this.checkModifiable();
		super.removeRange(start, end);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		this.checkModifiable();
		return super.retainAll(collection);
	}

	@Override
	public E set(int index, E element) {
		this.checkModifiable();
		return super.set(index, element);
	}

	@Override
	public void add(int location, E object) {
		this.checkModifiable();
		super.add(location, object);
	}

	@Override
	public boolean addAll(int location, Collection<? extends E> collection) {
		this.checkModifiable();
		return super.addAll(location, collection);
	}

	@Override
	public boolean remove(Object object) {
		this.checkModifiable();
		return super.remove(object);
	}
}
