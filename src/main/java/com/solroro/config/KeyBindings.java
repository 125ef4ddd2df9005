/*
 * Registers three client key bindings with Fabric's KeyBindingHelper and builds each class_304 by
 * reflection, so either constructor shape works. It first tries a four-argument constructor that
 * takes a String category. If that lookup or call fails, it finds a three-argument constructor
 * whose last parameter is a non-String category type. It then creates one category object through
 * a static String factory on that type, caches it and reuses it for every binding. The public
 * binding fields stay null until register runs.
 */
package com.solroro.config;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class KeyBindings {
    private static final String CATEGORY = "category.solroro";
    /**
     * Category object shared by all bindings on the category-object path. It is created the first
     * time it is needed and never reset.
     */
    private static Object categoryInstance;

    public static class_304 toggleRtsMode;
    public static class_304 toggleBuildMode;
    public static class_304 openFeatureMenu;

    public static void register() {
        toggleRtsMode = KeyBindingHelper.registerKeyBinding(createKeyBinding(
            "key.solroro.toggle_rts",
            GLFW.GLFW_KEY_R
        ));

        toggleBuildMode = KeyBindingHelper.registerKeyBinding(createKeyBinding(
            "key.solroro.toggle_build",
            GLFW.GLFW_KEY_B
        ));

        openFeatureMenu = KeyBindingHelper.registerKeyBinding(createKeyBinding(
            "key.solroro.open_feature_menu",
            GLFW.GLFW_KEY_C
        ));
    }

    private static class_304 createKeyBinding(String translationKey, int defaultValue) {
        try {
            Constructor<class_304> constructor = class_304.class.getConstructor(
                String.class,
                class_3675.class_307.class,
                int.class,
                String.class
            );
            // Passes field_1668 of class_3675.class_307 as the key type and the GLFW key code as
            // the default value.
            return constructor.newInstance(translationKey, class_3675.class_307.field_1668, defaultValue, CATEGORY);
        } catch (ReflectiveOperationException ignored) {
            // Newer versions take a category object instead of a String
            return createCategoryKeyBinding(translationKey, defaultValue);
        }
    }

    private static class_304 createCategoryKeyBinding(String translationKey, int defaultValue) {
        try {
            // Discovers the category type from the constructor itself instead of naming it. It
            // builds the category before fetching the matching constructor.
            Class<?> categoryClass = findCategoryConstructorParameter();
            Object category = getOrCreateCategory(categoryClass);
            Constructor<class_304> constructor = class_304.class.getConstructor(
                String.class,
                int.class,
                categoryClass
            );
            return constructor.newInstance(translationKey, defaultValue, category);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            // A failure on both paths ends here, wrapping the cause in an IllegalStateException;
            // no binding is returned.
            throw new IllegalStateException("Failed to create key binding for current Minecraft version", e);
        }
    }

    private static Object getOrCreateCategory(Class<?> categoryClass) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (categoryInstance != null) {
            return categoryInstance;
        }

        Method createMethod = findCategoryFactoryMethod(categoryClass);
        // Invoked statically with a null receiver, using the same CATEGORY string that the String
        // path passes.
        categoryInstance = createMethod.invoke(null, CATEGORY);
        return categoryInstance;
    }

    private static Class<?> findCategoryConstructorParameter() throws NoSuchMethodException {
        for (Constructor<?> constructor : class_304.class.getConstructors()) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            // Takes the first public constructor shaped (String, int, X) where X is not String.
            // getConstructors returns constructors in no specified order, so if several match,
            // which one is picked is arbitrary.
            if (parameterTypes.length == 3
                && parameterTypes[0] == String.class
                && parameterTypes[1] == int.class
                && parameterTypes[2] != String.class) {
                return parameterTypes[2];
            }
        }

        throw new NoSuchMethodException("No KeyBinding constructor with category object parameter found");
    }

    private static Method findCategoryFactoryMethod(Class<?> categoryClass) throws NoSuchMethodException {
        // Declared methods are searched first, including non-public ones. The later getMethods
        // pass also reaches public methods inherited from supertypes.
        for (Method method : categoryClass.getDeclaredMethods()) {
            if (Modifier.isStatic(method.getModifiers())
                && method.getParameterCount() == 1
                && method.getParameterTypes()[0] == String.class
                && method.getReturnType() == categoryClass) {
                // setAccessible lets a private or package-private factory be invoked from outside
                // the category class.
                method.setAccessible(true);
                return method;
            }
        }

        // Non-static, wrong-arity and wrong-return methods are skipped in both passes, so only a
        // static String-to-categoryClass factory qualifies.
        for (Method method : categoryClass.getMethods()) {
            if (Modifier.isStatic(method.getModifiers())
                && method.getParameterCount() == 1
                && method.getParameterTypes()[0] == String.class
                && method.getReturnType() == categoryClass) {
                return method;
            }
        }

        throw new NoSuchMethodException("No category factory method accepting String found on " + categoryClass.getName());
    }
}
