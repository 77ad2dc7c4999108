/*
 * Offers two extension schemas: a lite one that is always built, and a full one built by
 * reflection when its class can be loaded. Both are created once, when the class initializes.
 * getFullSchema throws if the full one could not be built.
 */
package io.nn.lpop;

public final class ExtensionSchemas {
  public static final ExtensionSchema<?> LITE_SCHEMA = new ExtensionSchemaLite();
  
  public static final ExtensionSchema<?> FULL_SCHEMA = loadFullSchema();
  
  public static ExtensionSchema<?> getLiteSchema() {
    return LITE_SCHEMA;
  }
  
  public static ExtensionSchema<?> getFullSchema() {
    ExtensionSchema<?> result = FULL_SCHEMA;
    if (result == null)
      throw new IllegalStateException("Protobuf runtime is not correctly loaded."); 
    return result;
  }
  
  public static ExtensionSchema<?> loadFullSchema() {
    try {
      Class<?> clazz = Class.forName("com.google.crypto.tink.shaded.protobuf.ExtensionSchemaFull");
      // Any failure here, such as a missing class, a missing no-arg constructor or a throwing
      // constructor, gives null, which getFullSchema then turns into IllegalStateException.
      return (ExtensionSchema)clazz.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
    } catch (Exception e) {
      return null;
    } 
  }
}
