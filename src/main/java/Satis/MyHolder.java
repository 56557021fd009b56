/*
 * Builds the view for one tree node. The row is indented by seviye and the text gets the node
 * value, the id as tag and colors from the renk string.
 */
package Satis;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotro.advanrps.R;
import com.unnamed.b.atv.model.TreeNode;

public class MyHolder extends TreeNode.BaseNodeViewHolder<String> {

	private int id;
	private int seviye;
	private String renk;

	public MyHolder(Context context,int id, int seviye, String renk) {
		super(context);
		this.id=id;
		this.seviye=seviye;
		this.renk=renk;   	
	}
	
	public int getId(){
		return this.id;
	}

	@Override
	public View createNodeView(TreeNode node, String value) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.layout_profile_node, null, false);
		
		// seviye 0 keeps the layout's own margins, and seviye 2 gives a left margin of 20 pixels.
		if (seviye != 0){			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.grupAdLayout).getLayoutParams();
			layoutParams.setMargins(seviye*10, 1, 0, 0);
			view.setLayoutParams(layoutParams);
		}
		
		TextView tvValue = (TextView) view.findViewById(R.id.node_value);
		tvValue.setText(node.getValue().toString());
		tvValue.setTag(id);
		// renk must not be null, since trim runs outside the try; a blank renk keeps the default
		// colors.
		if (renk.trim().length()>0){
			try {				
				// An unparsable renk throws here before any color is set, and the exception is
				// only logged.
				tvValue.setBackgroundColor(Color.parseColor(renk));				
				// Any color other than white gets white text. White keeps the default text at
				// seviye 0, and deeper levels switch to a black background with white text.
				if (Color.parseColor(renk)!=Color.WHITE){
					tvValue.setTextColor(Color.WHITE);
				} else {
					if (seviye>0){
						tvValue.setBackgroundColor(Color.BLACK);
						tvValue.setTextColor(Color.WHITE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		
		return view;
	}

}
