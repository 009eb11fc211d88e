package com.quanoria.property;

/**
 * Typed storage for properties, with load, save and per-property change listeners.
 */
public interface PropertyStore<Property extends PropertyInfo> {

  /**
   * Returns whether provided property is accepted by this store.
   * 
   * @param property
   *          property
   * @return whether provided property is accepted by this store
   */
  boolean isSupported(PropertyInfo property);

  /**
   * Returns value of the provided property.
   * 
   * @param property
   *          property
   * @return value of the provided property
   */
  boolean getBoolean(Property property);

  /**
   * Returns value of the provided property.
   * 
   * @param property
   *          property
   * @return value of the provided property
   */
  int getInt(Property property);

  /**
   * Returns value of the provided property.
   * 
   * @param property
   *          property
   * @return value of the provided property
   */
  String getString(Property property);

  /**
   * Returns value of the provided property.
   * 
   * @param property
   *          property
   * @return value of the provided property
   */
  String[] getStringArray(Property property);

  /**
   * Returns value of the provided property as generic object.
   * 
   * @param property
   *          property
   * @return value of the provided property as generic object
   */
  Object getValue(Property property);

  /**
   * Each setter pairs with the getter of the same type.
   */
  void setBoolean(Property property, boolean value);

  void setInt(Property property, int value);

  void setString(Property property, String value);

  void setStringArray(Property property, String[] value);

  /**
   * Loads the properties.
   */
  void load();

  /**
   * Saves the properties.
   */
  void save();

  /**
   * Registers one listener for all listed properties.
   */
  void addListener(Property[] properties, PropertyListener<Property> propertyListener);

  /**
   * Unregisters the listener from the listed properties.
   */
  void removeListener(Property[] properties, PropertyListener<Property> propertyListener);

}
