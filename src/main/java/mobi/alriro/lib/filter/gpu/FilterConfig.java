/*
 * Holds one adjustable filter parameter: its key name, its current value, and the allowed maximum
 * and minimum. It is Serializable and Cloneable so a config can be stored or copied, and equality
 * and hashing cover all four fields. getNameId turns the key into a display string resource.
 */
package mobi.alriro.lib.filter.gpu;

import java.io.Serializable;
import java.util.Objects;

import mobi.alriro.instafilter.R;

public class FilterConfig implements Serializable, Cloneable {

	// 项如：曝光
	private String name;
	// Value 默认值
	private float value;
	// 最大值
	private float maxValue;
	// 最小值
	private float minValue;

	public FilterConfig() {

	}

	public FilterConfig(String name, float value, float maxValue, float minValue) {
		this.name = name;
		this.value = value;
		this.maxValue = maxValue;
		this.minValue = minValue;
	}

	/**
	 * A shallow copy is enough because the fields are floats and an immutable String; the
	 * AssertionError marks a path that cannot run, since the class implements Cloneable.
	 */
	@Override
	public FilterConfig clone(){
		try{
			return (FilterConfig) super.clone();
		}catch(CloneNotSupportedException e){
			throw new AssertionError();
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
        FilterConfig that = (FilterConfig) o;
        // Float.compare makes NaN equal to NaN and 0.0f differ from -0.0f, which matches the boxed
        // floats hashed in hashCode.
        return Float.compare(that.value, value) == 0 &&
				Float.compare(that.maxValue, maxValue) == 0 &&
				Float.compare(that.minValue, minValue) == 0 &&
				Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value, maxValue, minValue);
    }

	public float getMaxValue() {
		return maxValue;
	}

	public float getMinValue() {
		return minValue;
	}

	public String getName() {
		return name;
	}

	/**
	 * The literal comes first in each comparison, so a null name falls through to -1; any unknown
	 * key, such as "brightness", also returns -1.
	 */
	public int getNameId(){
		if("speed".equals(name)){
			return R.string.speed;
		}else if("shiftx".equals(name)){
			return R.string.shiftx;
		}else if("shifty".equals(name)){
			return R.string.shifty;
		}else if("intensity".equals(name)){
			return R.string.intensity;
		}else if("offset".equals(name)){
			return R.string.offset;
		} else if("noise".equals(name)) {
			return R.string.noise;
		} else if("wave".equals(name)) {
			return R.string.wave;
		} else if("lines".equals(name)) {
			return R.string.lines;
		} else if("extra".equals(name)) {
			return R.string.extra;
		} else if("size".equals(name)) {
			return R.string.size;
		} else {
			return -1;
		}
	}

	public float getValue() {
		return value;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The value is not clamped to the min and max here, so setValue(5f) on a 0 to 1 range stores
	 * 5f unchanged.
	 */
	public void setValue(float value) {
		this.value = value;
	}
}
