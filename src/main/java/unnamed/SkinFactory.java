/*
 * Acts as a LayoutInflater factory that creates views for fully qualified tag names itself and
 * keeps a weak reference to each created view that implements SkinListener. applySkin later calls
 * every still-live listener and drops references whose views have been collected. removeCleared
 * prunes without applying, and clearViews forgets all registrations. Instances come only from
 * create().
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkinFactory implements LayoutInflater.Factory{
	/**
	 * Holding weak references means registration does not keep inflated views alive after nothing
	 * else refers to them.
	 */
	private List<WeakReference<SkinListener>> skinViews = new ArrayList<WeakReference<SkinListener>>();
	
	private SkinFactory() {
		
	}
	
	public static SkinFactory create(){
		return new SkinFactory();
	}
	
	private View createViewFromTag(String name,Context context,AttributeSet attrs) {
		View view = null;
		try {
			// Tags without a dot, such as framework short names, return null, so the inflater
			// falls back to its own view creation.
			if(-1 == name.indexOf('.')){
				return null;
			}
			view = LayoutInflater.from(context).createView(name, null, attrs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	public void applySkin(){
		if(skinViews != null){
			Iterator<WeakReference<SkinListener>> iterator = skinViews.iterator();
			while(iterator.hasNext()){
				WeakReference<SkinListener> weakReference = iterator.next();
				SkinListener skinListener = weakReference.get();
				if(skinListener != null){
					skinListener.applySkin();
				}else{
					iterator.remove();
				}
			}
		}
	}
	
	public void removeCleared(){
		if(skinViews != null){
			Iterator<WeakReference<SkinListener>> iterator = skinViews.iterator();
			while(iterator.hasNext()){
				WeakReference<SkinListener> weakReference = iterator.next();
				SkinListener skinListener = weakReference.get();
				if(skinListener == null){
					iterator.remove();
				}
			}
		}
	}
	
	public void clearViews(){
		if(skinViews != null){
			skinViews.clear();
		}
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		View view = createViewFromTag(name, context, attrs);
		if(view instanceof SkinListener){
			skinViews.add(new WeakReference<SkinListener>((SkinListener)view));
		}
		return view;
	}
}
