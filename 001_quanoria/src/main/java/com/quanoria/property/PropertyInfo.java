package com.quanoria.property;

/**
 * Read-only view of one named, typed property value.
 */
public interface PropertyInfo {

  /**
   * Returns name of the property.
   * 
   * @return name of the property
   */
  String getName();
  
  /**
   * Returns property type.
   * 
   * @return property type
   */
  Class getType();

  /**
   * Returns value of the property.
   * 
   * @return value of the property
   */
  Object getValue();
  
}
