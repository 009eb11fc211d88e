/*
 * Chains several ClassMapper instances behind one ClassMapper, asking each in the order added and
 * returning the first non-null answer. Every method returns null when no mapper answers or none
 * were added.
 */
package com.quanoria.app.uv.util;

import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ClassObject;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Provides more than one way to create objects.
 * <p>
 * A Composite is an object consisting of several simpler objects.
 * </p>
 */
public final class CompositeObjectCreator implements ClassMapper {

	/**
	 * Insertion-ordered; an earlier mapper wins when several could handle the same value.
	 */
	private Collection<ClassMapper> creators = null;

	public CompositeObjectCreator() {
		creators = new ArrayList<ClassMapper>(4);
	}

	/**
	 * Rejects null and duplicates, so each mapper is consulted at most once per call.
	 */
	public void addObjectCreator(ClassMapper objectCreator) {
		if (objectCreator == null) {
			throw new IllegalArgumentException("Parameter 'objectCreator' is null");
		}

		// contains uses equals, so a mapper equal to one already added is rejected as well.
		if (creators.contains(objectCreator)) {
			throw new IllegalArgumentException("The instance was added before");
		}

		creators.add(objectCreator);
	}

	@Override
	public ClassObject encode(Object value) {
		for (ClassMapper creator : creators) {
			ClassObject classObject = creator.encode(value);

			if (classObject != null) {
				return classObject;
			}
		}

		return null;
	}

	@Override
	public Object decode(ClassObject classObject) {
		for (ClassMapper creator : creators) {
			Object value = creator.decode(classObject);

			if (value != null) {
				return value;
			}
		}

		return null;
	}

	@Override
	public String typeNameOf(Externalizable externalizable) {
		for (ClassMapper creator : creators) {
			String typeName = creator.typeNameOf(externalizable);

			if (typeName != null) {
				return typeName;
			}
		}

		return null;
	}

	@Override
	public Externalizable instantiate(String typeName) {
		for (ClassMapper creator : creators) {
			Externalizable externalizable = creator.instantiate(typeName);

			if (externalizable != null) {
				return externalizable;
			}
		}

		return null;
	}

}
