package unnamed;

/**
 * The binding adapter object the data binding component hands out for view group attributes;
 * no layout binds one of its own yet, so it holds no adapter method.
 */
public class ViewGroupBindingAdapter {
}
