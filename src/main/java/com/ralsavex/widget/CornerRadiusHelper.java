/*
 * Supplies corner radii and radio drawable ids for the child views of a SegmentedGroup. The
 * constructor builds six fixed eight-value radius arrays from the given radius and a tiny
 * density-scaled radius. getCornerRadii reads the view's index and the group's child count, then
 * picks an array by position and orientation. That choice is cached until either number changes.
 * The returned array is the same shared instance each time, so callers see the stored values
 * directly.
 */
package com.ralsavex.widget;

import android.util.TypedValue;
import android.view.View;

import com.dratatia.ralsavex.R;

class CornerRadiusHelper {

    /**
     * Most recently chosen radius array; it is replaced only inside updateCorners.
     */
    private float[] corners;

    private final int checkedResId;
    private final int uncheckedResId;
    
    /**
     * Each array holds eight values read as four x/y pairs. In the usual Android radii order
     * (top-left, top-right, bottom-right, bottom-left), this one rounds the left corners and the
     * next one rounds the right corners.
     */
    private final float[] cornersFirstHorizontal;
    private final float[] cornersLastHorizontal;
    private final float[] cornersMiddle;
    private final float[] cornersSingle;
    private final float[] cornersFirstVertical;
    private final float[] cornersLastVertical;
    /**
     * A non-zero radius far below a pixel, used for the corners meant to look square.
     */
    private final float smallRadius;

    /**
     * Both start at -1, which no real count and index pair matches, so the first call always
     * computes corners.
     */
    private int checkedIndex, childCount;
    
    private float radius;
    
    final SegmentedGroup group;
    
    public CornerRadiusHelper(SegmentedGroup group, float radius) {
    	this.group = group;

    	checkedResId = R.drawable.radio_checked;
        uncheckedResId = R.drawable.radio_unchecked;
        // 0.1 dp converted with the display density; for example, a density of 3 gives 0.3 px.
        smallRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, group.getResources()
                .getDisplayMetrics()); // just to get sharp corners
        checkedIndex = -1;
        childCount = -1;
        
        this.radius = radius;
        
        //Set corers for first child
        cornersFirstHorizontal = new float[] { this.radius, this.radius, smallRadius, smallRadius, smallRadius,
                smallRadius, this.radius, this.radius };
        //Set corers for last child
        cornersLastHorizontal = new float[] { smallRadius, smallRadius, this.radius, this.radius, this.radius, this.radius,
                smallRadius, smallRadius };
        //Children in between get sharp corners
        cornersMiddle = new float[] { smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius,
                smallRadius, smallRadius };
        //if there is only one element
        cornersSingle = new float[] { this.radius, this.radius, this.radius, this.radius, this.radius, this.radius, this.radius,
                this.radius };
        
        //if orientation is vertical    
        cornersFirstVertical = new float[] { this.radius, this.radius, this.radius, this.radius, smallRadius, smallRadius,
                smallRadius, smallRadius };
        // In the usual order this rounds the two bottom corners; the vertical-first array rounds
        // the two top ones.
        cornersLastVertical = new float[] { smallRadius, smallRadius, smallRadius, smallRadius, this.radius, this.radius,
                this.radius, this.radius };
        
    }

    /**
     * getCornerRadii passes the child count first and the view's index second. So inside this
     * method the field named checkedIndex holds the child count, and childCount holds the view's
     * index. Work is skipped when both match the cached pair.
     */
    private void updateCorners(int checkedIndex, int childCount) {
        if (this.checkedIndex != checkedIndex || this.childCount != childCount) {
            this.checkedIndex = checkedIndex;
            this.childCount = childCount;
            
            // A group with exactly one child gives that child all corners at full radius.
            if(this.checkedIndex == 1){
                this.corners = cornersSingle;
                return;
            }// if there is only one element
            // Index 0 is the first child, which is rounded on its leading side for the group's
            // orientation.
            if(this.childCount == 0){
                    if (group.getOrientation() == SegmentedGroup.HORIZONTAL) {
                         this.corners = cornersFirstHorizontal;
                    }
                    else {
                        this.corners = cornersFirstVertical;
                    }
                //set corners for first child depending on orientation
            }
            else if (this.childCount == (this.checkedIndex - 1)){
                 // Reached when the index equals count minus 1; for example, index 2 of 3 children
                 // gets the trailing-side array.
                 if (group.getOrientation() == SegmentedGroup.HORIZONTAL) {
                    this.corners = cornersLastHorizontal;
                }
                else {
                    this.corners = cornersLastVertical;
                }
                //set corners for last child depending on orientation
            }
            else{
                 // Any other index, such as 1 of 3, gets near-square corners on every side.
                 this.corners = cornersMiddle;
                 //set corners for the in between child
            }
        }
    }

	private int indexOfView(View view) {
		return group.indexOfChild(view);
	}

	private int countChildren() {
		return group.getChildCount();
	}

	public int getCheckedDrawable() {
		return checkedResId;
	}

	public float[] getCornerRadii(View view) {
		// The argument order here is what makes the field meanings in updateCorners hold.
		updateCorners(countChildren(), indexOfView(view));
		return corners;
	}

	public int getUncheckedDrawable() {
		return uncheckedResId;
	}

}
