package unnamed;

class Bounds {
	/**
	 * Plain holder; nothing here keeps left <= right or top <= bottom.
	 */
	int left, top, right, bottom;      // cells bounds
}
