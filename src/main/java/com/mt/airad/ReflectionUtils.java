package com.mt.airad;

import java.lang.reflect.Field;

final class ReflectionUtils
{
	/**
	 * Sets a field that the object's class declares, private ones too; false when there is no such
	 * field or it cannot take the value.
	 */
	static boolean setField(Object target, String name, Object value)
	{
		try
		{
			// Looks only at the runtime class's own fields. An inherited field is not found, so
			// the method returns false.
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
