package com.melledex.quote.pb;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.Collections;
import java.util.List;

public final class QotUpdateOrderBook {
  private QotUpdateOrderBook() {}

  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }

  public static final class S2C extends
      GeneratedMessageLite<S2C, S2C.Builder> implements
      S2COrBuilder {
    private S2C() {
      buy_ = emptyProtobufList();
      sell_ = emptyProtobufList();
      brokerBuy_ = emptyProtobufList();
      brokerSell_ = emptyProtobufList();
    }
    public static final int SECURITY_FIELD_NUMBER = 1;
    private QotCommon.Security security_;
    /**
     * <pre>
     * 股票
     * </pre>
     */
    @Override
    public boolean hasSecurity() {
      return security_ != null;
    }
    /**
     * <pre>
     * 股票
     * </pre>
     */
    @Override
    public QotCommon.Security getSecurity() {
      return security_ == null ? QotCommon.Security.getDefaultInstance() : security_;
    }
    /**
     * <pre>
     * 股票
     * </pre>
     */
    private void setSecurity(QotCommon.Security value) {
      value.getClass();
  security_ = value;
      
    }
    /**
     * <pre>
     * 股票
     * </pre>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeSecurity(QotCommon.Security value) {
      value.getClass();
  if (security_ != null &&
          security_ != QotCommon.Security.getDefaultInstance()) {
        security_ =
          QotCommon.Security.newBuilder(security_).mergeFrom(value).buildPartial();
      } else {
        security_ = value;
      }
      
    }
    /**
     * <pre>
     * 股票
     * </pre>
     */
    private void clearSecurity() {  security_ = null;
      
    }

    public static final int BUY_FIELD_NUMBER = 2;
    private Internal.ProtobufList<QotCommon.OrderBook> buy_;
    /**
     * <pre>
     * 买
     * </pre>
     */
    @Override
    public List<QotCommon.OrderBook> getBuyList() {
      return buy_;
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    public List<? extends QotCommon.OrderBookOrBuilder>
        getBuyOrBuilderList() {
      return buy_;
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    @Override
    public int getBuyCount() {
      return buy_.size();
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    @Override
    public QotCommon.OrderBook getBuy(int index) {
      return buy_.get(index);
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    public QotCommon.OrderBookOrBuilder getBuyOrBuilder(
        int index) {
      return buy_.get(index);
    }
    private void ensureBuyIsMutable() {
      Internal.ProtobufList<QotCommon.OrderBook> tmp = buy_;
      if (!tmp.isModifiable()) {
        buy_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    /**
     * <pre>
     * 买
     * </pre>
     */
    private void setBuy(
        int index, QotCommon.OrderBook value) {
      value.getClass();
  ensureBuyIsMutable();
      buy_.set(index, value);
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    private void addBuy(QotCommon.OrderBook value) {
      value.getClass();
  ensureBuyIsMutable();
      buy_.add(value);
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    private void addBuy(
        int index, QotCommon.OrderBook value) {
      value.getClass();
  ensureBuyIsMutable();
      buy_.add(index, value);
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    private void addAllBuy(
        Iterable<? extends QotCommon.OrderBook> values) {
      ensureBuyIsMutable();
      AbstractMessageLite.addAll(
          values, buy_);
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    private void clearBuy() {
      buy_ = emptyProtobufList();
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    private void removeBuy(int index) {
      ensureBuyIsMutable();
      buy_.remove(index);
    }

    public static final int SELL_FIELD_NUMBER = 3;
    private Internal.ProtobufList<QotCommon.OrderBook> sell_;
    /**
     * <pre>
     * 卖
     * </pre>
     */
    @Override
    public List<QotCommon.OrderBook> getSellList() {
      return sell_;
    }
    /**
     * <pre>
     * 卖
     * </pre>
     */
    public List<? extends QotCommon.OrderBookOrBuilder>
        getSellOrBuilderList() {
      return sell_;
    }
    /**
     * <pre>
     * 卖
     * </pre>
     */
    @Override
    public int getSellCount() {
      return sell_.size();
    }
    /**
     * <pre>
     * 卖
     * </pre>
     */
    @Override
    public QotCommon.OrderBook getSell(int index) {
      return sell_.get(index);
    }
    /**
     * <pre>
     * 卖
     * </pre>
     */
    public QotCommon.OrderBookOrBuilder getSellOrBuilder(
        int index) {
      return sell_.get(index);
    }
    private void ensureSellIsMutable() {
      Internal.ProtobufList<QotCommon.OrderBook> tmp = sell_;
      if (!tmp.isModifiable()) {
        sell_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    /**
     * <pre>
     * 卖
     * </pre>
     */
    private void setSell(
        int index, QotCommon.OrderBook value) {
      value.getClass();
  ensureSellIsMutable();
      sell_.set(index, value);
    }
    /**
     * <pre>
     * 卖
     * </pre>
     */
    private void addSell(QotCommon.OrderBook value) {
      value.getClass();
  ensureSellIsMutable();
      sell_.add(value);
    }
    /**
     * <pre>
     * 卖
     * </pre>
     */
    private void addSell(
        int index, QotCommon.OrderBook value) {
      value.getClass();
  ensureSellIsMutable();
      sell_.add(index, value);
    }
    /**
     * <pre>
     * 卖
     * </pre>
     */
    private void addAllSell(
        Iterable<? extends QotCommon.OrderBook> values) {
      ensureSellIsMutable();
      AbstractMessageLite.addAll(
          values, sell_);
    }
    /**
     * <pre>
     * 卖
     * </pre>
     */
    private void clearSell() {
      sell_ = emptyProtobufList();
    }
    /**
     * <pre>
     * 卖
     * </pre>
     */
    private void removeSell(int index) {
      ensureSellIsMutable();
      sell_.remove(index);
    }

    public static final int BROKERBUY_FIELD_NUMBER = 6;
    private Internal.ProtobufList<QotCommon.BrokerQueueElement> brokerBuy_;
    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    @Override
    public List<QotCommon.BrokerQueueElement> getBrokerBuyList() {
      return brokerBuy_;
    }
    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    public List<? extends QotCommon.BrokerQueueElementOrBuilder>
        getBrokerBuyOrBuilderList() {
      return brokerBuy_;
    }
    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    @Override
    public int getBrokerBuyCount() {
      return brokerBuy_.size();
    }
    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    @Override
    public QotCommon.BrokerQueueElement getBrokerBuy(int index) {
      return brokerBuy_.get(index);
    }
    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    public QotCommon.BrokerQueueElementOrBuilder getBrokerBuyOrBuilder(
        int index) {
      return brokerBuy_.get(index);
    }
    private void ensureBrokerBuyIsMutable() {
      Internal.ProtobufList<QotCommon.BrokerQueueElement> tmp = brokerBuy_;
      if (!tmp.isModifiable()) {
        brokerBuy_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    private void setBrokerBuy(
        int index, QotCommon.BrokerQueueElement value) {
      value.getClass();
  ensureBrokerBuyIsMutable();
      brokerBuy_.set(index, value);
    }
    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    private void addBrokerBuy(QotCommon.BrokerQueueElement value) {
      value.getClass();
  ensureBrokerBuyIsMutable();
      brokerBuy_.add(value);
    }
    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    private void addBrokerBuy(
        int index, QotCommon.BrokerQueueElement value) {
      value.getClass();
  ensureBrokerBuyIsMutable();
      brokerBuy_.add(index, value);
    }
    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    private void addAllBrokerBuy(
        Iterable<? extends QotCommon.BrokerQueueElement> values) {
      ensureBrokerBuyIsMutable();
      AbstractMessageLite.addAll(
          values, brokerBuy_);
    }
    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    private void clearBrokerBuy() {
      brokerBuy_ = emptyProtobufList();
    }
    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    private void removeBrokerBuy(int index) {
      ensureBrokerBuyIsMutable();
      brokerBuy_.remove(index);
    }

    public static final int BROKERSELL_FIELD_NUMBER = 7;
    private Internal.ProtobufList<QotCommon.BrokerQueueElement> brokerSell_;
    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    @Override
    public List<QotCommon.BrokerQueueElement> getBrokerSellList() {
      return brokerSell_;
    }
    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    public List<? extends QotCommon.BrokerQueueElementOrBuilder>
        getBrokerSellOrBuilderList() {
      return brokerSell_;
    }
    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    @Override
    public int getBrokerSellCount() {
      return brokerSell_.size();
    }
    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    @Override
    public QotCommon.BrokerQueueElement getBrokerSell(int index) {
      return brokerSell_.get(index);
    }
    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    public QotCommon.BrokerQueueElementOrBuilder getBrokerSellOrBuilder(
        int index) {
      return brokerSell_.get(index);
    }
    private void ensureBrokerSellIsMutable() {
      Internal.ProtobufList<QotCommon.BrokerQueueElement> tmp = brokerSell_;
      if (!tmp.isModifiable()) {
        brokerSell_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    private void setBrokerSell(
        int index, QotCommon.BrokerQueueElement value) {
      value.getClass();
  ensureBrokerSellIsMutable();
      brokerSell_.set(index, value);
    }
    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    private void addBrokerSell(QotCommon.BrokerQueueElement value) {
      value.getClass();
  ensureBrokerSellIsMutable();
      brokerSell_.add(value);
    }
    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    private void addBrokerSell(
        int index, QotCommon.BrokerQueueElement value) {
      value.getClass();
  ensureBrokerSellIsMutable();
      brokerSell_.add(index, value);
    }
    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    private void addAllBrokerSell(
        Iterable<? extends QotCommon.BrokerQueueElement> values) {
      ensureBrokerSellIsMutable();
      AbstractMessageLite.addAll(
          values, brokerSell_);
    }
    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    private void clearBrokerSell() {
      brokerSell_ = emptyProtobufList();
    }
    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    private void removeBrokerSell(int index) {
      ensureBrokerSellIsMutable();
      brokerSell_.remove(index);
    }

    public static S2C parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static S2C parseFrom(
        java.nio.ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static S2C parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static S2C parseFrom(
        com.google.protobuf.ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static S2C parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static S2C parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static S2C parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static S2C parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static S2C parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static S2C parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static S2C parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static S2C parseFrom(
        com.google.protobuf.CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(S2C prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          S2C, Builder> implements
        S2COrBuilder {
      // Construct using com.melledex.quote.pb.QotUpdateOrderBook.S2C.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * 股票
       * </pre>
       */
      @Override
      public boolean hasSecurity() {
        return instance.hasSecurity();
      }
      /**
       * <pre>
       * 股票
       * </pre>
       */
      @Override
      public QotCommon.Security getSecurity() {
        return instance.getSecurity();
      }
      /**
       * <pre>
       * 股票
       * </pre>
       */
      public Builder setSecurity(QotCommon.Security value) {
        copyOnWrite();
        instance.setSecurity(value);
        return this;
        }
      /**
       * <pre>
       * 股票
       * </pre>
       */
      public Builder setSecurity(
          QotCommon.Security.Builder builderForValue) {
        copyOnWrite();
        instance.setSecurity(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 股票
       * </pre>
       */
      public Builder mergeSecurity(QotCommon.Security value) {
        copyOnWrite();
        instance.mergeSecurity(value);
        return this;
      }
      /**
       * <pre>
       * 股票
       * </pre>
       */
      public Builder clearSecurity() {  copyOnWrite();
        instance.clearSecurity();
        return this;
      }

      /**
       * <pre>
       * 买
       * </pre>
       */
      @Override
      public List<QotCommon.OrderBook> getBuyList() {
        return Collections.unmodifiableList(
            instance.getBuyList());
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      @Override
      public int getBuyCount() {
        return instance.getBuyCount();
      }/**
       * <pre>
       * 买
       * </pre>
       */
      @Override
      public QotCommon.OrderBook getBuy(int index) {
        return instance.getBuy(index);
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder setBuy(
          int index, QotCommon.OrderBook value) {
        copyOnWrite();
        instance.setBuy(index, value);
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder setBuy(
          int index, QotCommon.OrderBook.Builder builderForValue) {
        copyOnWrite();
        instance.setBuy(index, builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder addBuy(QotCommon.OrderBook value) {
        copyOnWrite();
        instance.addBuy(value);
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder addBuy(
          int index, QotCommon.OrderBook value) {
        copyOnWrite();
        instance.addBuy(index, value);
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder addBuy(
          QotCommon.OrderBook.Builder builderForValue) {
        copyOnWrite();
        instance.addBuy(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder addBuy(
          int index, QotCommon.OrderBook.Builder builderForValue) {
        copyOnWrite();
        instance.addBuy(index, builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder addAllBuy(
          Iterable<? extends QotCommon.OrderBook> values) {
        copyOnWrite();
        instance.addAllBuy(values);
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder clearBuy() {
        copyOnWrite();
        instance.clearBuy();
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder removeBuy(int index) {
        copyOnWrite();
        instance.removeBuy(index);
        return this;
      }

      /**
       * <pre>
       * 卖
       * </pre>
       */
      @Override
      public List<QotCommon.OrderBook> getSellList() {
        return Collections.unmodifiableList(
            instance.getSellList());
      }
      /**
       * <pre>
       * 卖
       * </pre>
       */
      @Override
      public int getSellCount() {
        return instance.getSellCount();
      }/**
       * <pre>
       * 卖
       * </pre>
       */
      @Override
      public QotCommon.OrderBook getSell(int index) {
        return instance.getSell(index);
      }
      /**
       * <pre>
       * 卖
       * </pre>
       */
      public Builder setSell(
          int index, QotCommon.OrderBook value) {
        copyOnWrite();
        instance.setSell(index, value);
        return this;
      }
      /**
       * <pre>
       * 卖
       * </pre>
       */
      public Builder setSell(
          int index, QotCommon.OrderBook.Builder builderForValue) {
        copyOnWrite();
        instance.setSell(index, builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 卖
       * </pre>
       */
      public Builder addSell(QotCommon.OrderBook value) {
        copyOnWrite();
        instance.addSell(value);
        return this;
      }
      /**
       * <pre>
       * 卖
       * </pre>
       */
      public Builder addSell(
          int index, QotCommon.OrderBook value) {
        copyOnWrite();
        instance.addSell(index, value);
        return this;
      }
      /**
       * <pre>
       * 卖
       * </pre>
       */
      public Builder addSell(
          QotCommon.OrderBook.Builder builderForValue) {
        copyOnWrite();
        instance.addSell(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 卖
       * </pre>
       */
      public Builder addSell(
          int index, QotCommon.OrderBook.Builder builderForValue) {
        copyOnWrite();
        instance.addSell(index, builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 卖
       * </pre>
       */
      public Builder addAllSell(
          Iterable<? extends QotCommon.OrderBook> values) {
        copyOnWrite();
        instance.addAllSell(values);
        return this;
      }
      /**
       * <pre>
       * 卖
       * </pre>
       */
      public Builder clearSell() {
        copyOnWrite();
        instance.clearSell();
        return this;
      }
      /**
       * <pre>
       * 卖
       * </pre>
       */
      public Builder removeSell(int index) {
        copyOnWrite();
        instance.removeSell(index);
        return this;
      }

      /**
       * <pre>
       * 经纪买
       * </pre>
       */
      @Override
      public List<QotCommon.BrokerQueueElement> getBrokerBuyList() {
        return Collections.unmodifiableList(
            instance.getBrokerBuyList());
      }
      /**
       * <pre>
       * 经纪买
       * </pre>
       */
      @Override
      public int getBrokerBuyCount() {
        return instance.getBrokerBuyCount();
      }/**
       * <pre>
       * 经纪买
       * </pre>
       */
      @Override
      public QotCommon.BrokerQueueElement getBrokerBuy(int index) {
        return instance.getBrokerBuy(index);
      }
      /**
       * <pre>
       * 经纪买
       * </pre>
       */
      public Builder setBrokerBuy(
          int index, QotCommon.BrokerQueueElement value) {
        copyOnWrite();
        instance.setBrokerBuy(index, value);
        return this;
      }
      /**
       * <pre>
       * 经纪买
       * </pre>
       */
      public Builder setBrokerBuy(
          int index, QotCommon.BrokerQueueElement.Builder builderForValue) {
        copyOnWrite();
        instance.setBrokerBuy(index, builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 经纪买
       * </pre>
       */
      public Builder addBrokerBuy(QotCommon.BrokerQueueElement value) {
        copyOnWrite();
        instance.addBrokerBuy(value);
        return this;
      }
      /**
       * <pre>
       * 经纪买
       * </pre>
       */
      public Builder addBrokerBuy(
          int index, QotCommon.BrokerQueueElement value) {
        copyOnWrite();
        instance.addBrokerBuy(index, value);
        return this;
      }
      /**
       * <pre>
       * 经纪买
       * </pre>
       */
      public Builder addBrokerBuy(
          QotCommon.BrokerQueueElement.Builder builderForValue) {
        copyOnWrite();
        instance.addBrokerBuy(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 经纪买
       * </pre>
       */
      public Builder addBrokerBuy(
          int index, QotCommon.BrokerQueueElement.Builder builderForValue) {
        copyOnWrite();
        instance.addBrokerBuy(index, builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 经纪买
       * </pre>
       */
      public Builder addAllBrokerBuy(
          Iterable<? extends QotCommon.BrokerQueueElement> values) {
        copyOnWrite();
        instance.addAllBrokerBuy(values);
        return this;
      }
      /**
       * <pre>
       * 经纪买
       * </pre>
       */
      public Builder clearBrokerBuy() {
        copyOnWrite();
        instance.clearBrokerBuy();
        return this;
      }
      /**
       * <pre>
       * 经纪买
       * </pre>
       */
      public Builder removeBrokerBuy(int index) {
        copyOnWrite();
        instance.removeBrokerBuy(index);
        return this;
      }

      /**
       * <pre>
       * 经纪卖
       * </pre>
       */
      @Override
      public List<QotCommon.BrokerQueueElement> getBrokerSellList() {
        return Collections.unmodifiableList(
            instance.getBrokerSellList());
      }
      /**
       * <pre>
       * 经纪卖
       * </pre>
       */
      @Override
      public int getBrokerSellCount() {
        return instance.getBrokerSellCount();
      }/**
       * <pre>
       * 经纪卖
       * </pre>
       */
      @Override
      public QotCommon.BrokerQueueElement getBrokerSell(int index) {
        return instance.getBrokerSell(index);
      }
      /**
       * <pre>
       * 经纪卖
       * </pre>
       */
      public Builder setBrokerSell(
          int index, QotCommon.BrokerQueueElement value) {
        copyOnWrite();
        instance.setBrokerSell(index, value);
        return this;
      }
      /**
       * <pre>
       * 经纪卖
       * </pre>
       */
      public Builder setBrokerSell(
          int index, QotCommon.BrokerQueueElement.Builder builderForValue) {
        copyOnWrite();
        instance.setBrokerSell(index, builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 经纪卖
       * </pre>
       */
      public Builder addBrokerSell(QotCommon.BrokerQueueElement value) {
        copyOnWrite();
        instance.addBrokerSell(value);
        return this;
      }
      /**
       * <pre>
       * 经纪卖
       * </pre>
       */
      public Builder addBrokerSell(
          int index, QotCommon.BrokerQueueElement value) {
        copyOnWrite();
        instance.addBrokerSell(index, value);
        return this;
      }
      /**
       * <pre>
       * 经纪卖
       * </pre>
       */
      public Builder addBrokerSell(
          QotCommon.BrokerQueueElement.Builder builderForValue) {
        copyOnWrite();
        instance.addBrokerSell(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 经纪卖
       * </pre>
       */
      public Builder addBrokerSell(
          int index, QotCommon.BrokerQueueElement.Builder builderForValue) {
        copyOnWrite();
        instance.addBrokerSell(index, builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 经纪卖
       * </pre>
       */
      public Builder addAllBrokerSell(
          Iterable<? extends QotCommon.BrokerQueueElement> values) {
        copyOnWrite();
        instance.addAllBrokerSell(values);
        return this;
      }
      /**
       * <pre>
       * 经纪卖
       * </pre>
       */
      public Builder clearBrokerSell() {
        copyOnWrite();
        instance.clearBrokerSell();
        return this;
      }
      /**
       * <pre>
       * 经纪卖
       * </pre>
       */
      public Builder removeBrokerSell(int index) {
        copyOnWrite();
        instance.removeBrokerSell(index);
        return this;
      }
    }
    @SuppressWarnings("unchecked")
    @Override
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new S2C();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "security_",
              "buy_",
              QotCommon.OrderBook.class,
              "sell_",
              QotCommon.OrderBook.class,
              "brokerBuy_",
              QotCommon.BrokerQueueElement.class,
              "brokerSell_",
              QotCommon.BrokerQueueElement.class,
            };
            String info =
                "\u0000\u0005\u0000\u0000\u0001\u0007\u0005\u0000\u0004\u0000\u0001\t\u0002\u001b" +
                "\u0003\u001b\u0006\u001b\u0007\u001b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<S2C> parser = PARSER;
          if (parser == null) {
            synchronized (S2C.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<S2C>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final S2C DEFAULT_INSTANCE;
    static {
      S2C defaultInstance = new S2C();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        S2C.class, defaultInstance);
    }

    public static S2C getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<S2C> PARSER;

    public static com.google.protobuf.Parser<S2C> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface S2COrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <pre>
     * 股票
     * </pre>
     */
    boolean hasSecurity();
    /**
     * <pre>
     * 股票
     * </pre>
     */
    QotCommon.Security getSecurity();

    /**
     * <pre>
     * 买
     * </pre>
     */
    List<QotCommon.OrderBook> 
        getBuyList();
    /**
     * <pre>
     * 买
     * </pre>
     */
    QotCommon.OrderBook getBuy(int index);
    /**
     * <pre>
     * 买
     * </pre>
     */
    int getBuyCount();

    /**
     * <pre>
     * 卖
     * </pre>
     */
    List<QotCommon.OrderBook> 
        getSellList();
    /**
     * <pre>
     * 卖
     * </pre>
     */
    QotCommon.OrderBook getSell(int index);
    /**
     * <pre>
     * 卖
     * </pre>
     */
    int getSellCount();

    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    List<QotCommon.BrokerQueueElement> 
        getBrokerBuyList();
    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    QotCommon.BrokerQueueElement getBrokerBuy(int index);
    /**
     * <pre>
     * 经纪买
     * </pre>
     */
    int getBrokerBuyCount();

    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    List<QotCommon.BrokerQueueElement> 
        getBrokerSellList();
    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    QotCommon.BrokerQueueElement getBrokerSell(int index);
    /**
     * <pre>
     * 经纪卖
     * </pre>
     */
    int getBrokerSellCount();
  }

  public static final class Response extends
      GeneratedMessageLite<Response, Response.Builder> implements
      ResponseOrBuilder {
    private Response() {
      retMsg_ = "";
    }
    public static final int RETTYPE_FIELD_NUMBER = 1;
    private int retType_;
    @Override
    public int getRetType() {
      return retType_;
    }
    private void setRetType(int value) {
      
      retType_ = value;
    }
    private void clearRetType() {
      
      retType_ = 0;
    }

    public static final int RETMSG_FIELD_NUMBER = 2;
    private String retMsg_;
    /**
     * <pre>
     *错误描述
     * </pre>
     */
    @Override
    public String getRetMsg() {
      return retMsg_;
    }
    /**
     * <pre>
     *错误描述
     * </pre>
     */
    @Override
    public com.google.protobuf.ByteString
        getRetMsgBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(retMsg_);
    }
    /**
     * <pre>
     *错误描述
     * </pre>
     */
    private void setRetMsg(
        String value) {
      value.getClass();
  
      retMsg_ = value;
    }
    /**
     * <pre>
     *错误描述
     * </pre>
     */
    private void clearRetMsg() {
      
      retMsg_ = getDefaultInstance().getRetMsg();
    }
    /**
     * <pre>
     *错误描述
     * </pre>
     */
    private void setRetMsgBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      retMsg_ = value.toStringUtf8();
      
    }

    public static final int ERRCODE_FIELD_NUMBER = 3;
    private int errCode_;
    /**
     * <pre>
     *错误码
     * </pre>
     */
    @Override
    public int getErrCode() {
      return errCode_;
    }
    /**
     * <pre>
     *错误码
     * </pre>
     */
    private void setErrCode(int value) {
      
      errCode_ = value;
    }
    /**
     * <pre>
     *错误码
     * </pre>
     */
    private void clearErrCode() {
      
      errCode_ = 0;
    }

    public static final int S2C_FIELD_NUMBER = 4;
    private S2C s2C_;
    /**
     * <pre>
     *返回数据
     * </pre>
     */
    @Override
    public boolean hasS2C() {
      return s2C_ != null;
    }
    /**
     * <pre>
     *返回数据
     * </pre>
     */
    @Override
    public S2C getS2C() {
      return s2C_ == null ? S2C.getDefaultInstance() : s2C_;
    }
    /**
     * <pre>
     *返回数据
     * </pre>
     */
    private void setS2C(S2C value) {
      value.getClass();
  s2C_ = value;
      
    }
    /**
     * <pre>
     *返回数据
     * </pre>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeS2C(S2C value) {
      value.getClass();
  if (s2C_ != null &&
          s2C_ != S2C.getDefaultInstance()) {
        s2C_ =
          S2C.newBuilder(s2C_).mergeFrom(value).buildPartial();
      } else {
        s2C_ = value;
      }
      
    }
    /**
     * <pre>
     *返回数据
     * </pre>
     */
    private void clearS2C() {  s2C_ = null;
      
    }

    public static final int QOTSOURCE_FIELD_NUMBER = 5;
    private int qotSource_;
    /**
     * <pre>
     *数据来源
     * </pre>
     */
    @Override
    public int getQotSourceValue() {
      return qotSource_;
    }
    /**
     * <pre>
     *数据来源
     * </pre>
     */
    @Override
    public QotCommon.QotSource getQotSource() {
      QotCommon.QotSource result = QotCommon.QotSource.forNumber(qotSource_);
      return result == null ? QotCommon.QotSource.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     *数据来源
     * </pre>
     */
    private void setQotSourceValue(int value) {
        qotSource_ = value;
    }
    /**
     * <pre>
     *数据来源
     * </pre>
     */
    private void setQotSource(QotCommon.QotSource value) {
      qotSource_ = value.getNumber();
      
    }
    /**
     * <pre>
     *数据来源
     * </pre>
     */
    private void clearQotSource() {
      
      qotSource_ = 0;
    }

    public static Response parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Response parseFrom(
        java.nio.ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Response parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Response parseFrom(
        com.google.protobuf.ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Response parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Response parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Response parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Response parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Response parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Response parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Response parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Response parseFrom(
        com.google.protobuf.CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Response prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Response, Builder> implements
        ResponseOrBuilder {
      // Construct using com.melledex.quote.pb.QotUpdateOrderBook.Response.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getRetType() {
        return instance.getRetType();
      }
      public Builder setRetType(int value) {
        copyOnWrite();
        instance.setRetType(value);
        return this;
        }
      public Builder clearRetType() {  copyOnWrite();
        instance.clearRetType();
        return this;
      }

      /**
       * <pre>
       *错误描述
       * </pre>
       */
      @Override
      public String getRetMsg() {
        return instance.getRetMsg();
      }
      /**
       * <pre>
       *错误描述
       * </pre>
       */
      @Override
      public com.google.protobuf.ByteString
          getRetMsgBytes() {
        return instance.getRetMsgBytes();
      }
      /**
       * <pre>
       *错误描述
       * </pre>
       */
      public Builder setRetMsg(
          String value) {
        copyOnWrite();
        instance.setRetMsg(value);
        return this;
      }
      /**
       * <pre>
       *错误描述
       * </pre>
       */
      public Builder clearRetMsg() {
        copyOnWrite();
        instance.clearRetMsg();
        return this;
      }
      /**
       * <pre>
       *错误描述
       * </pre>
       */
      public Builder setRetMsgBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRetMsgBytes(value);
        return this;
      }

      /**
       * <pre>
       *错误码
       * </pre>
       */
      @Override
      public int getErrCode() {
        return instance.getErrCode();
      }
      /**
       * <pre>
       *错误码
       * </pre>
       */
      public Builder setErrCode(int value) {
        copyOnWrite();
        instance.setErrCode(value);
        return this;
        }
      /**
       * <pre>
       *错误码
       * </pre>
       */
      public Builder clearErrCode() {  copyOnWrite();
        instance.clearErrCode();
        return this;
      }

      /**
       * <pre>
       *返回数据
       * </pre>
       */
      @Override
      public boolean hasS2C() {
        return instance.hasS2C();
      }
      /**
       * <pre>
       *返回数据
       * </pre>
       */
      @Override
      public S2C getS2C() {
        return instance.getS2C();
      }
      /**
       * <pre>
       *返回数据
       * </pre>
       */
      public Builder setS2C(S2C value) {
        copyOnWrite();
        instance.setS2C(value);
        return this;
        }
      /**
       * <pre>
       *返回数据
       * </pre>
       */
      public Builder setS2C(
          S2C.Builder builderForValue) {
        copyOnWrite();
        instance.setS2C(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       *返回数据
       * </pre>
       */
      public Builder mergeS2C(S2C value) {
        copyOnWrite();
        instance.mergeS2C(value);
        return this;
      }
      /**
       * <pre>
       *返回数据
       * </pre>
       */
      public Builder clearS2C() {  copyOnWrite();
        instance.clearS2C();
        return this;
      }

      /**
       * <pre>
       *数据来源
       * </pre>
       */
      @Override
      public int getQotSourceValue() {
        return instance.getQotSourceValue();
      }
      /**
       * <pre>
       *数据来源
       * </pre>
       */
      public Builder setQotSourceValue(int value) {
        copyOnWrite();
        instance.setQotSourceValue(value);
        return this;
      }
      /**
       * <pre>
       *数据来源
       * </pre>
       */
      @Override
      public QotCommon.QotSource getQotSource() {
        return instance.getQotSource();
      }
      /**
       * <pre>
       *数据来源
       * </pre>
       */
      public Builder setQotSource(QotCommon.QotSource value) {
        copyOnWrite();
        instance.setQotSource(value);
        return this;
      }
      /**
       * <pre>
       *数据来源
       * </pre>
       */
      public Builder clearQotSource() {
        copyOnWrite();
        instance.clearQotSource();
        return this;
      }
    }
    @SuppressWarnings("unchecked")
    @Override
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Response();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "retType_",
              "retMsg_",
              "errCode_",
              "s2C_",
              "qotSource_",
            };
            String info =
                "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0004\u0002\u0208" +
                "\u0003\u0004\u0004\t\u0005\f";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<Response> parser = PARSER;
          if (parser == null) {
            synchronized (Response.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<Response>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final Response DEFAULT_INSTANCE;
    static {
      Response defaultInstance = new Response();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        Response.class, defaultInstance);
    }

    public static Response getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Response> PARSER;

    public static com.google.protobuf.Parser<Response> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface ResponseOrBuilder extends
      MessageLiteOrBuilder {

    int getRetType();

    /**
     * <pre>
     *错误描述
     * </pre>
     */
    String getRetMsg();
    /**
     * <pre>
     *错误描述
     * </pre>
     */
    com.google.protobuf.ByteString
        getRetMsgBytes();

    /**
     * <pre>
     *错误码
     * </pre>
     */
    int getErrCode();

    /**
     * <pre>
     *返回数据
     * </pre>
     */
    boolean hasS2C();
    /**
     * <pre>
     *返回数据
     * </pre>
     */
    S2C getS2C();

    /**
     * <pre>
     *数据来源
     * </pre>
     */
    int getQotSourceValue();
    /**
     * <pre>
     *数据来源
     * </pre>
     */
    QotCommon.QotSource getQotSource();
  }
}
