/*
 * Receives a changed property with its previous and new values.
 */
package com.quanoria.property;

public interface PropertyListener<Property extends PropertyInfo> {

  void valueChanged(Property property, Object oldValue, Object newValue);

}
