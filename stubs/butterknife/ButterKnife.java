// Stand-in for ButterKnife (served only as an AAR): binds each @BindView field to the view whose id name is the field's name.
package butterknife;

import android.app.Activity;

import java.lang.reflect.Field;

public final class ButterKnife {
    public static void bind(Activity target) {
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(BindView.class)) {
                int id = target.getResources().getIdentifier(field.getName(), "id", target.getPackageName());
                field.setAccessible(true);
                try {
                    field.set(target, target.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
