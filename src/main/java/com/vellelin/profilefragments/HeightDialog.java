/*
 * A dialog with one wheel for picking a height from 3'0" to 7'0", each entry shown in feet and
 * inches plus centimetres. The selected label is kept as the done button's tag. It is set when the
 * dialog is built and again each time wheel scrolling finishes, so a caller reading the tag
 * through getDonebutton gets the last settled choice. Callers attach their own click handling
 * through the two button getters.
 */
package com.vellelin.profilefragments;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

import com.vellelin.R;
import com.vellelin.utils.Utils;
import com.wheel.ArrayWheelAdapter;
import com.wheel.OnWheelChangedListener;
import com.wheel.OnWheelClickedListener;
import com.wheel.OnWheelScrollListener;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class HeightDialog extends Dialog 
{	
	private WheelView oneWheel;
	private Button donebutton,cancelbutton;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	String one[] = new String [1];
	
	public HeightDialog(final Context context) 
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.heightdialog);
        // Must run before the adapter is built, because it replaces the one-element placeholder
        // array with the height labels.
        setDataList(); 
        
        oneWheel=(WheelView)findViewById(R.id.onewheel);
        donebutton=(Button)findViewById(R.id.heightdonebutton);
        cancelbutton=(Button)findViewById(R.id.heightcancelbutton);
          
        ArrayWheelAdapter<String> oneAdapter = new ArrayWheelAdapter<String>(context, one);
        oneAdapter.setItemResource(R.layout.wheel_text_item);
        oneAdapter.setItemTextResource(R.id.text);
        oneWheel.setViewAdapter(oneAdapter);
        addChangingListener(oneWheel, "Time");
        donebutton.setTag((String)one[oneWheel.getCurrentItem()]);
        oneWheel.addChangingListener(new OnWheelChangedListener() 
        {
			public void onChanged(WheelView wheel, int oldValue, int newValue) 
			{
				if (!timeScrolled)
				{
					timeChanged = true;
					timeChanged = false;
				}
			}
		});	
        
        oneWheel.addClickingListener(new OnWheelClickedListener() 
        {
			public void onItemClicked(WheelView wheel, int itemIndex) 
			{
				// A tap animates the wheel to the tapped item.
				wheel.setCurrentItem(itemIndex, true);
			}
		});
        
        oneWheel.addScrollingListener(new OnWheelScrollListener() 
        {
			public void onScrollingStarted(WheelView wheel) 
			{
				timeScrolled = true;
			}
			public void onScrollingFinished(WheelView wheel) 
			{
				timeScrolled = false;
				timeChanged = true;
				// The tag is refreshed only after scrolling stops, so it never holds a label
				// passed over mid-scroll.
				donebutton.setTag((String)one[oneWheel.getCurrentItem()]);
				timeChanged = false;
			}
        });
        
        
	}
	
	 private void setDataList()
	 {
		 
		 List<String> data=new ArrayList<String>();
		 // 36 to 84 inches inclusive gives 49 entries.
		 for(int i=36;i<=84;i++)
		 {
			 data.add(getTextData(i));
		 }
		 
		 one=new String[data.size()];
		 one=data.toArray(one);
	 }
	 
	 private String getFeet(int inches)
	 {
		 // Integer division and remainder split the inches, e.g. 70 gives 5 feet and 10 inches.
		 return (inches/12)+"'"+(inches%12)+"\"";
	 }
	 private String getCms(int inches)
	 {
		 // Converts at 2.54 cm per inch and passes the result to Utils.round with 2. For example,
		 // 70 inches is 177.8 cm before rounding.
		 float val=Utils.round(inches*2.54f, 2);
		 return val+"";
	 }
	 
	 
	public String getTextData(int data)
	{
		
		String text=getFeet(data)+" - "+getCms(data)+" cm";
		
		return text;
	}
	
	
	 private void addChangingListener(final WheelView wheel, final String label) 
	    {
			wheel.addChangingListener(new OnWheelChangedListener() 
	        {
				public void onChanged(WheelView wheel, int oldValue, int newValue) 
				{
					
				}
			});
	    }


	public Button getDonebutton() {
		return donebutton;
	}
	
	public Button getCancelbutton(){
		return cancelbutton;
	} 
	 
}
