/*
 * Collects what is needed to make a connection: a factory built from a class, a pipeline builder,
 * a thread count and a config that is created lazily. It then produces initialised connections
 * from these settings. setConnectionClass wraps the class in a ReflectConnectionFactory.
 * createChannel asks that factory for a new Quote, hands it to the subclass's initChannel and
 * wraps it in a ChannelResult. Subclasses supply createConfig and initChannel. createChannel needs
 * setConnectionClass to have run first; without a factory the call ends in an
 * IllegalStateException.
 */
package unnamed;

import java.util.Objects;

public abstract class AbstractBootstrap implements ConnectionBootstrap {

    private volatile ConnectionFactory<? extends Quote> channelFactory;

    public volatile ConnectionPipeline.Builder builder;
    public volatile int threadCount = 0;

    private volatile ConnectionConfig config;

    private ConnectionBootstrap setChannelFactory(ConnectionFactory<? extends Quote> channelFactory) {
        Objects.requireNonNull(channelFactory, "channelFactory");
        // The factory can be set once only, so a second setConnectionClass call throws and the
        // class in use cannot be swapped later.
        if (this.channelFactory != null) {
            throw new IllegalStateException("channelFactory set already");
        }
        this.channelFactory = channelFactory;
        return self();
    }

    @Override
    public ConnectionBootstrap setBuilder(ConnectionPipeline.Builder builder) {
        this.builder = Objects.requireNonNull(builder, "builder");
        return self();
    }

    @Override
    public ConnectionBootstrap configure(ConfigModifier optionsModifier) {
        // getConfig runs first, so the modifier always receives a config, which is created through
        // createConfig if none exists yet.
        optionsModifier.modify(getConfig());
        return self();
    }

    @Override
    public ConnectionBootstrap setConnectionClass(Class connectionClass) {
        Objects.requireNonNull(connectionClass, "connectionClass");
        return setChannelFactory(new ReflectConnectionFactory<>(connectionClass));
    }

    @Override
    public ConnectionBootstrap setThreadCount(int threads) {
        // No range check is made here; the value stays 0 unless set.
        threadCount = threads;
        return self();
    }

    private ConnectionBootstrap self() {
        return this;
    }

    /**
     * Synchronized so that concurrent first calls create the config only once; every later call
     * returns that same instance.
     */
    public synchronized ConnectionConfig getConfig() {
        if (config == null) {
            config = createConfig();
        }
        return config;
    }

    public abstract ConnectionConfig createConfig();

    /**
     * Creation or init failures are printed and thrown, so a result always wraps a channel that
     * was created and initialised.
     */
    public final ChannelResult<Quote> createChannel() {
        Quote channel = null;
        try {
            channel = channelFactory.create();
            initChannel(channel);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("createChannel failed", e);
        }

        return new ChannelResult<Quote>(channel);
    }

    public abstract void initChannel(Quote channel) throws Exception;
}
