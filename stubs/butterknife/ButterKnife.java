// Stand-in for ButterKnife (served only as an AAR): binds each @BindView field to the view with the id it names.
package butterknife;

import android.app.Activity;

import java.lang.reflect.Field;

public final class ButterKnife {
    public static void bind(Activity target) {
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(BindView.class)) {
                field.setAccessible(true);
                try {
                    // A missing view sets null here; ButterKnife throws for required views.
                    field.set(target, target.findViewById(field.getAnnotation(BindView.class).value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
