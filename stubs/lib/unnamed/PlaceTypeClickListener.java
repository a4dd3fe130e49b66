// Stand-in for TwoWayGridView's item click listener (outside code), under the name the code uses.
package unnamed;

public interface PlaceTypeClickListener {
	void onPlaceTypeClick(int position);
}
