// Stand-in for achartengine (served by no registry): a point of a series, as MyXYSeries stores it.
package org.achartengine.util;

public class XYEntry<K, V> {
	private final K _key;
	private final V _value;

	public XYEntry(K key, V value) {
		_key = key;
		_value = value;
	}

	public K getKey() {
		return _key;
	}

	public V getValue() {
		return _value;
	}
}
